/*
 * Shows a static about screen. onCreate sets the title in code and routes the back button to the
 * activity's own click handler, which closes the screen.
 */
package com.draradex.xindaijingli.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity

class AboutUsActivity: BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // Any id other than the back button does nothing here.
        when(v?.id) {
            R.id.back_img -> finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_about)
        findViewById<TextView>(R.id.title_tv).text = "关于我们"
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
    }
}
