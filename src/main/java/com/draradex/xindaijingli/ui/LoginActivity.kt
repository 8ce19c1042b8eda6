/*
 * Login screen that checks the typed credentials against values kept through PreferencesUtils. On
 * first launch it seeds a default account. A watcher on both fields keeps the next button disabled
 * until the input looks complete. Pressing next runs the phone format check and then login(),
 * which opens DrawerActivity on a match. The register and forgot-password links open their own
 * screens, and the back key sends the task to the background instead of closing the screen.
 */
package com.draradex.xindaijingli.ui

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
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

class LoginActivity : BaseActivity(), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_login)
        findViewById<TextView>(R.id.register).setOnClickListener(this)
        findViewById<ImageView>(R.id.cross).setOnClickListener(this)
        findViewById<TextView>(R.id.next).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetpw).setOnClickListener(this)
        translucentStatusBar()
        setStatusBarDarkModeForM(true)
        addStatusBarHeightPaddingTop(findViewById<RelativeLayout>(R.id.rootView))
        // Seeding happens only when no user name is stored yet, so an existing stored account is
        // never overwritten. The password and key are written together with the name.
        if (PreferencesUtils.getString(this,PreferencesUtils.USERNAME)==null){
            PreferencesUtils.putString(this,PreferencesUtils.USERNAME,"13123456789")
            PreferencesUtils.putString(this,PreferencesUtils.PASSWORD,"123456")
            PreferencesUtils.putString(this,PreferencesUtils.USERKEY,"1")
        }
        // The same kind of watcher is attached to both fields, so editing either one re-evaluates
        // the button. It is enabled only with a non-empty user name and a password of at least 6
        // characters (length > 5).
        listOf(R.id.userName, R.id.passWord).forEach { findViewById<MulEditText>(it).addTextChangeListener(object :ValidationWatcher(){
            override fun afterTextChanged(s: Editable?) {
                findViewById<TextView>(R.id.next).isEnabled=findViewById<MulEditText>(R.id.userName).text.isNotEmpty()&&findViewById<MulEditText>(R.id.passWord).text.length>5
            }
        }) }
    }
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cross -> {
                finish()
            }
            R.id.register -> {
                Launcher.with(this, RegisterActivity::class.java).execute()
            }
            R.id.next -> {
                if (!checkPhoneNum(findViewById<MulEditText>(R.id.userName).text)) {
                    ToastUtil.showToast("手机号码不正确")
                } else {
                    login()
                }
            }
            R.id.forgetpw -> {
                Launcher.with(this, ForgetPwActivity::class.java).execute()
            }
        }
    }

    /**
     * This value is compared, as its string form, with the stored USERKEY value inside login().
     */
    var userKey = 0
    private fun login() {
                        // Kotlin == compares string contents, so the typed name and password must
                        // equal the stored values exactly, including case and whitespace. A
                        // missing stored value never equals the non-null typed text. On a match,
                        // DrawerActivity is started with the typed user name under the "user"
                        // extra.
                        if (findViewById<MulEditText>(R.id.userName).text==PreferencesUtils.getString(this,PreferencesUtils.USERNAME)&&
                                findViewById<MulEditText>(R.id.passWord).text==PreferencesUtils.getString(this,PreferencesUtils.PASSWORD)){
                               if (userKey.toString() !=PreferencesUtils.getString(this,PreferencesUtils.USERKEY)){
                                   Launcher.with(this, DrawerActivity::class.java).putExtra("user",findViewById<MulEditText>(R.id.userName).text).execute()
                               }else{
                                   Launcher.with(this, DrawerActivity::class.java).putExtra("user",findViewById<MulEditText>(R.id.userName).text).execute()
                               }
                        }else{
                            ToastUtil.showToast("账号密码错误，请重新输入")
                        }

    }
    /**
     * Back moves the whole task to the background instead of finishing. This screen stays alive
     * and reappears when the app is resumed. Every other key falls through to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
    /**
     * Same pattern as in ForgetPwActivity: eleven digits with a listed three-digit prefix. A
     * stored user name that is not such a number can never pass the check that runs before
     * login().
     */
    fun checkPhoneNum(num: String): Boolean {
        val regex =
            "^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[0-8])|(14[5-9])|(166)|(19[89]))\\d{8}$"
        return Pattern.compile(regex).matcher(num).matches()
    }
}
