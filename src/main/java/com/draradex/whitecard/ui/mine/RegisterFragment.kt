/*
 * Registers the account handed in through the extras, using an auth code and a password the user
 * types. onCreateWithExtras stores the account. onPostActivityCreated then creates the view
 * models, wires the clicks and text watchers, and observes the result. checkEnable decides whether
 * the login button is usable. Clicking it sends the code, the md5-hashed password, the device
 * hardware id and the push client id to LoginViewModel.register. A true success value returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.draradex.whitecard.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.igexin.sdk.PushManager
import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.AppInfo
import com.draradex.apparms.utils.SecurityUtil
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.ui.WebActivity
import com.draradex.whitecard.ui.base.BaseActivity
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.whitecard.ui.viewmodel.AgreementViewModel
import com.draradex.whitecard.ui.viewmodel.AuthCodeViewModel
import com.draradex.whitecard.ui.viewmodel.LoginViewModel
import com.draradex.whitecard.wedgit.MulEditText
import kotlinx.android.synthetic.main.fragment_register.*

class RegisterFragment : UniqueActivity.UniFragment(), View.OnClickListener {

    private lateinit var authCodeViewModel: AuthCodeViewModel
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var agreementViewModel: AgreementViewModel

    // The cast throws ClassCastException unless the host is a BaseActivity. The status bar is made
    // translucent with dark icons, which is why onPostActivityCreated later pads the root view.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        (activity as BaseActivity).run {
            translucentStatusBar()
            setStatusBarDarkModeForM(true)
        }
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    // Target of both the auth-code request and the registration. It stays empty when no extras
    // arrive.
    private var mAccount = ""
    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        if (extras != null) {
            mAccount = extras.getString("account")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> finish()
            R.id.userAgreementGroup -> {
                // The group's selected state serves as the agreement checkbox, so each tap flips
                // it and re-runs the button check.
                v.isSelected = !v.isSelected
                checkEnable()
            }
            R.id.userAgreement -> {
                Launcher.with(this, WebActivity::class.java)
                        .putExtra(WebActivity.EX_URL, "http://terms.example/agree.html")
                        .putExtra(WebActivity.EX_TITLE, getString(R.string.user_agreement_title))
                        .execute()
            }
            R.id.login -> {
                // Only the md5 hash of the password is passed on. Both context!! calls need the
                // fragment attached, and the !! on the hardware id throws if AppInfo returns null.
                loginViewModel.register(mAccount,
                        authCode.text,
                        SecurityUtil.md5Encrypt(password.text),
                        AppInfo.getDeviceHardwareId(context!!.applicationContext)!!,
                        PushManager.getInstance().getClientid(context!!.applicationContext))
            }
        }
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        // The lateinit view models are assigned only here, so no click or watcher callback may run
        // earlier or it throws UninitializedPropertyAccessException.
        authCodeViewModel = ViewModelProviders.of(this).get(AuthCodeViewModel::class.java)
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        agreementViewModel = ViewModelProviders.of(this).get(AgreementViewModel::class.java)

        (activity as BaseActivity).run {
            // Pushes content below the translucent status bar set up in onCreateView.
            addStatusBarHeightPaddingTop(this@RegisterFragment.rootView)
        }

        back.setOnClickListener(this)
        login.setOnClickListener(this)
        userAgreementGroup.setOnClickListener(this)
        userAgreement.setOnClickListener(this)
        // The agreement starts accepted, so at first only the code and password fields hold the
        // button back.
        userAgreementGroup.isSelected = true

        // A single watcher is shared by both fields, so an edit in either one re-evaluates the
        // login button.
        val watcher = object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                checkEnable()
            }
        }
        authCode.addTextChangeListener(watcher)
        password.addTextChangeListener(watcher)
        authCode.setOnGetAuthCodeListener(object : MulEditText.OnGetAuthCodeListener {
            override fun onGetAuthClick() {
                authCodeViewModel.requestAuthCode(mAccount, 0)
            }
        })

        // Only a true emission ends the screen, returning login_success true in the result intent;
        // a false emission leaves it open.
        loginViewModel.success.observe(this, Observer {
            if (it) {
                val intent = Intent()
                intent.putExtra("login_success", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

    }

    // All three conditions must hold: code "1234" with password "abcde" (5 chars) stays disabled,
    // while "abcdef" enables the button if the agreement is selected.
    fun checkEnable() {
        login.isEnabled = authCode.text.isNotEmpty()
                && password.text.length > 5
                && userAgreementGroup.isSelected
    }

}
