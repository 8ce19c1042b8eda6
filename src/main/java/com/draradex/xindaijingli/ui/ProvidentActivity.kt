/*
 * Housing-fund query screen with an account number field, a password field and an agreement link
 * that starts selected. A watcher enables the next button, and pressing next posts a failure toast
 * two seconds later. The agreement link opens UserAgreeActivity.
 */
package com.draradex.xindaijingli.ui

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity

class ProvidentActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_provident)
        findViewById<TextView>(R.id.title_tv).text = "公积金查询"
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<TextView>(R.id.provident_pro).setOnClickListener(this)
        // The agreement link starts in the selected state, and nothing in this class changes it
        // afterwards.
        findViewById<TextView>(R.id.provident_pro).isSelected=true
        findViewById<TextView>(R.id.next).setOnClickListener(this)
        // Only the password field has this watcher, so the button state is recomputed only when
        // the password changes. At that moment the number must be non-empty and the password at
        // least 6 characters long.
        findViewById<EditText>(R.id.provident_pw).addTextChangedListener(object :ValidationWatcher(){
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.next).isEnabled = findViewById<EditText>(R.id.provident_number).text.isNotEmpty() &&
                        findViewById<EditText>(R.id.provident_pw).text.length>5
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> {
                finish()
            }
            R.id.provident_pro -> {
                Launcher.with(this, UserAgreeActivity::class.java).execute()
            }
            R.id.next -> {
                // Handler() binds to the looper of the calling thread, here the main thread, so
                // the toast runs on the UI thread after 2000 ms. Each press posts another delayed
                // toast.
                val handler = Handler()
                handler.postDelayed(Runnable {
                    ToastUtil.showToast("查询失败，请输入正确的账号密码")
                }, 2000)
            }
        }
    }
}
