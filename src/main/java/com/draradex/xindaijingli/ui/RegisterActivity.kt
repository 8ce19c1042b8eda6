/*
 * Implements a registration screen: two text tabs choose a user type, and submit checks the phone
 * number with a regex. For the manager type, submit clears preferences, stores the username,
 * password and type, then opens DrawerActivity; the default type only gets a toast. userKey is the
 * state shared between the tab clicks and submit. A text watcher on both fields enables submit
 * once the username is non-empty and the password has at least 6 characters.
 */
package com.draradex.xindaijingli.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.xindaijingli.DrawerActivity
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity
import com.draradex.xindaijingli.utils.PreferencesUtils
import com.draradex.xindaijingli.wedgit.MulEditText

import java.util.regex.Pattern

class RegisterActivity : BaseActivity(),View.OnClickListener {


    /**
     * Set only by the tab clicks, and submit compares it with 0.
     */
    var userKey = 0 //用户类型 0 普通 1 管理

    @SuppressLint("ResourceAsColor")
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> finish()
            // Each tab recolors both views, so exactly one of them is blue, matching the value in
            // userKey.
            R.id.custom_tv -> {
                findViewById<TextView>(R.id.custom_tv).setTextColor(resources.getColor(R.color.blue))
                findViewById<TextView>(R.id.manager_tv).setTextColor(resources.getColor(R.color.black))
                userKey = 0
            }
            R.id.manager_tv -> {
                findViewById<TextView>(R.id.custom_tv).setTextColor(resources.getColor(R.color.black))
                findViewById<TextView>(R.id.manager_tv).setTextColor(resources.getColor(R.color.blue))
                userKey = 1
            }
            R.id.submit_tv -> {
                // The phone check runs first and returns early, so an invalid number never reaches
                // the preference writes.
                if (!checkPhoneNum(findViewById<MulEditText>(R.id.userName_et).text)){
                    ToastUtil.showToast("手机号码不正确")
                    return
                }
                if (userKey != 0){
                    // Clearing first means no keys from an earlier account remain beside the new
                    // values.
                    PreferencesUtils.clearPreferences(this)

                    PreferencesUtils.putString(this,PreferencesUtils.USERNAME,findViewById<MulEditText>(R.id.userName_et).text)
                    PreferencesUtils.putString(this,PreferencesUtils.PASSWORD,findViewById<MulEditText>(R.id.passWord_et).text)
                    // The type is stored as text, for example "1" for the manager tab.
                    PreferencesUtils.putString(this,PreferencesUtils.USERKEY,userKey.toString())

                    // Passes the username to DrawerActivity as the "user" extra.
                    Launcher.with(this, DrawerActivity::class.java)
                        .putExtra("user",findViewById<MulEditText>(R.id.userName_et).text)
                        .execute()
                }else{
                    ToastUtil.showToast("暂不开放用户注册")
                }
            }
        }
    }

    fun checkPhoneNum(num:String):Boolean{
        // matches() requires the whole string to fit: a listed three-digit prefix plus exactly 8
        // digits. For example, 13912345678 passes, while 12012345678 fails on 120 and 15412345678
        // fails because the 15 group excludes 4.
        val pattern = Pattern.compile("^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[89]))\\d{8}\$")
        val matcher = pattern.matcher(num)
        return matcher.matches()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_register)
        findViewById<ImageView>(R.id.back_img).setOnClickListener(this)
        findViewById<TextView>(R.id.title_tv).text = "注册"
        // These ids have no branch in onClick, so clicks on the input fields fall through the when
        // with no effect.
        findViewById<MulEditText>(R.id.userName_et).setOnClickListener(this)
        findViewById<MulEditText>(R.id.passWord_et).setOnClickListener(this)
        findViewById<TextView>(R.id.submit_tv).setOnClickListener(this)

        findViewById<TextView>(R.id.custom_tv).setOnClickListener(this)
        findViewById<TextView>(R.id.manager_tv).setOnClickListener(this)

        translucentStatusBar()
        setStatusBarDarkModeForM(true)

        // Both fields share the same rule, which re-reads both values on every edit; for example,
        // username "a" with password "12345" keeps submit disabled, and "123456" enables it.
        listOf(R.id.userName_et, R.id.passWord_et).forEach { findViewById<MulEditText>(it).addTextChangeListener(object :ValidationWatcher(){
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.submit_tv).isEnabled = findViewById<MulEditText>(R.id.userName_et).text.length > 0
                        && findViewById<MulEditText>(R.id.passWord_et).text.length > 5
            }
        }) }
    }

}
