/*
 * Shows a fixed agreement page from its layout, sets its title, and closes when the back image is
 * tapped. back_img is the only view given this listener.
 */
package com.draradex.xindaijingli.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity

class UserAgreeActivity:BaseActivity(),View.OnClickListener {
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back_img->{
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_useragree)
        findViewById<TextView>(R.id.title_tv).text = "个人授权与承诺书"
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
    }
}
