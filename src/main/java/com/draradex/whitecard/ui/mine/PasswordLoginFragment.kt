/*
 * Logs an already known account in by password. The account comes from the "account" extra and is
 * only displayed, not edited. The login button is enabled once the password is long enough, and
 * success is observed from LoginViewModel. Code login is started for a result, so a login there
 * closes this screen too. Both paths end in loginSuccess with the same login_success extra this
 * screen reads back.
 */
package com.draradex.whitecard.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.draradex.apparms.utils.AppInfo
import com.draradex.apparms.utils.SecurityUtil
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.diantongxinyong.R
import com.igexin.sdk.PushManager
import com.draradex.whitecard.ui.viewmodel.LoginViewModel
import com.draradex.whitecard.wedgit.MulEditText
import com.draradex.xindaijingli.base.UniqueActivity

/**
 * Logs the account from "account" in with its password, or hands on to code login or a password
 * reset; a login closes it with login_success.
 */
class PasswordLoginFragment : UniqueActivity.UniFragment(), View.OnClickListener {

    private lateinit var loginViewModel: LoginViewModel
    /**
     * Empty when the extra is missing. It is passed on to login, code login and password reset
     * alike.
     */
    private var mAccount = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_password_login, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        mAccount = extras?.getString("account") ?: ""
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        // The ViewModel is scoped to this fragment, and the success observer below is tied to the
        // fragment's lifecycle.
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        val view = requireView()
        view.findViewById<TextView>(R.id.account).text = mAccount
        for (id in intArrayOf(R.id.back, R.id.login, R.id.codeLogin, R.id.resetPassword)) view.findViewById<View>(id).setOnClickListener(this)
        view.findViewById<MulEditText>(R.id.password).addTextChangeListener(object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // The button is enabled only for six or more characters. Typing "abc12" keeps it
                // disabled; the sixth character enables it.
                view.findViewById<View>(R.id.login).isEnabled = s != null && s.length > 5
            }
        })
        loginViewModel.success.observe(this, Observer { if (it) loginSuccess() })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back -> finish()
            // The password is sent as its MD5 hash, along with the device hardware id and the push
            // client id. LoginViewModel turns a null client id into an empty string.
            R.id.login -> loginViewModel.login(mAccount,
                SecurityUtil.md5Encrypt(requireView().findViewById<MulEditText>(R.id.password).text),
                AppInfo.getDeviceHardwareId(requireContext().applicationContext)!!,
                PushManager.getInstance().getClientid(requireContext().applicationContext))
            R.id.codeLogin -> UniqueActivity.launcher(this, AuthCodeLoginFragment::class.java)
                .putExtra("account", mAccount)
                .execute(808)
            R.id.resetPassword -> UniqueActivity.launcher(this, ResetPasswordFragment::class.java)
                .putExtra("account", mAccount)
                .execute()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the extra is checked, not resultCode. A code login that returned login_success true
        // closes this screen as well.
        if (requestCode == 808 && data != null && data.getBooleanExtra("login_success", false)) loginSuccess()
    }

    private fun loginSuccess() {
        // RESULT_OK with login_success true is the same contract this screen accepts from code
        // login at 808. Screens that start this one can use the same check.
        setResult(Activity.RESULT_OK, Intent().putExtra("login_success", true))
        finish()
    }
}
