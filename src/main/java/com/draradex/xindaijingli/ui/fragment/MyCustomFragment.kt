/*
 * Inflates cmpd_fragment_mycustom, then, once the activity is created, sets the header title and
 * sends taps on the back icon and get_custom to onClick. Back closes the screen. get_custom starts
 * DrawerActivity with the stored user name as the "user" extra.
 */
package com.draradex.xindaijingli.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.draradex.apparms.Launcher
import com.draradex.xindaijingli.DrawerActivity
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.utils.PreferencesUtils

class MyCustomFragment : UniqueActivity.UniFragment(), View.OnClickListener {
    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {

    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        // requireView throws if onCreateView returned no view, so this step needs the inflated
        // layout.
        val getCustom = requireView().findViewById<TextView>(R.id.get_custom)
        getCustom.setOnClickListener(this)
        val textView = requireView().findViewById<TextView>(R.id.title_tv)
        textView.text ="我的客户"
        val backImageView = requireView().findViewById<ImageView>(R.id.back_img)
        backImageView.setOnClickListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.cmpd_fragment_mycustom,container,false)
    }

    override fun onClick(v: View?) {
        // A null view, or a view with any other id, matches no branch and is ignored.
        when(v?.id){
            R.id.back_img -> finish()
            R.id.get_custom -> {
                Launcher.with(this,DrawerActivity::class.java)
                        .putExtra("user", PreferencesUtils.getString(context,PreferencesUtils.USERNAME))
                        .execute()
            }
        }
    }
}
