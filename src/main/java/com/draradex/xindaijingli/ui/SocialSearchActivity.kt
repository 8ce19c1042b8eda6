/*
 * Builds a social-insurance lookup form whose buttons show toasts or open SocialProtocolActivity;
 * the shown code makes no network request. A watcher on code_et enables next once city, username,
 * password and code meet length rules.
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
import com.draradex.xindaijingli.wedgit.MulEditText

class SocialSearchActivity : BaseActivity(), View.OnClickListener {


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> finish()
            R.id.social_pro -> {
                Launcher.with(this,SocialProtocolActivity::class.java).execute()
            }
            R.id.code_tv -> {
                // Handler() binds to the main thread's Looper here, so the toast appears 2000 ms
                // after the tap; each tap queues another one.
                Handler().postDelayed({
                    ToastUtil.showToast("服务器正在升级中，暂时无法发送短信")
                },2000)
            }
            R.id.next -> {
                // Shows this fixed toast whatever values are entered.
                ToastUtil.showToast("验证码错误")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_social)
        findViewById<TextView>(R.id.title_tv).text = "社保查询"
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<TextView>(R.id.social_pro).setOnClickListener(this)
        // Starts selected; clicking it opens the protocol page and leaves this flag unchanged.
        findViewById<TextView>(R.id.social_pro).isSelected = true
        findViewById<TextView>(R.id.code_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.next).setOnClickListener(this)


        // Only edits to code_et re-evaluate the rule, so changing other fields afterward leaves
        // next unchanged until the code changes. For example, a 6-character code passes and 5
        // fails.
        findViewById<EditText>(R.id.code_et).addTextChangedListener(object:ValidationWatcher(){
            override fun afterTextChanged(s: Editable?) {
               findViewById<TextView>(R.id.next).isEnabled = findViewById<EditText>(R.id.city_tv).text.length > 0
                       && findViewById<MulEditText>(R.id.userName).text.length > 0
                       && findViewById<MulEditText>(R.id.passWord).text.length > 5
                       && findViewById<EditText>(R.id.code_et).text.length > 5
            }
        })

    }
}
