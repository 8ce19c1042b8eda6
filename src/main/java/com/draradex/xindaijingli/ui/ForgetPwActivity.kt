/*
 * Password recovery screen. The submit button runs the local phone-number format check on the user
 * name field. Only a number that passes the check opens ChangePwActivity; any other input shows an
 * error toast. The back image closes the screen.
 */
package com.draradex.xindaijingli.ui

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.ToastUtil
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity
import com.draradex.xindaijingli.wedgit.MulEditText

import java.util.regex.Pattern

class ForgetPwActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_forgetpw)
        findViewById<TextView>(R.id.title_tv).text = "找回密码"
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<TextView>(R.id.submit_tv).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> {
                finish()
            }
            R.id.submit_tv -> {
                // The MulEditText text is passed straight to checkPhoneNum as a String. An empty
                // field simply fails the pattern and takes the toast branch.
                if (!checkPhoneNum(findViewById<MulEditText>(R.id.userName).text)) {
                    ToastUtil.showToast("手机号码不正确")
                } else {
                    Launcher.with(this, ChangePwActivity::class.java).execute()
                }
            }
        }
    }

    /**
     * Accepts exactly 11 digits: a three-digit prefix from the listed groups, then eight more
     * digits, anchored at both ends. For example, 13812345678 matches through 13[0-9]. 15412345678
     * fails because 15[0-35-9] skips 154. 12012345678 fails because no group starts with 12.
     */
    fun checkPhoneNum(num: String): Boolean {
        val regex =
            "^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[89]))\\d{8}$"
        return Pattern.compile(regex).matcher(num).matches()
    }
}
