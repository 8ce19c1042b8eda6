/*
 * Resets the password of the account passed in the extras, using an auth code and a new password.
 * The account is stored first; onPostActivityCreated creates the view models, observes success and
 * wires the next button and watchers. The next button is usable only while a code is entered and
 * the new password has at least six characters. Tapping it sends the md5-hashed password with the
 * device hardware id and push client id to LoginViewModel.resetPass, and a success emission opens
 * MainActivity.
 */
package com.draradex.whitecard.ui.mine

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.igexin.sdk.PushManager
import com.draradex.apparms.utils.AppInfo
import com.draradex.apparms.utils.SecurityUtil
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.MainActivity
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.whitecard.ui.viewmodel.AuthCodeViewModel
import com.draradex.whitecard.ui.viewmodel.LoginViewModel
import com.draradex.whitecard.wedgit.MulEditText
import kotlinx.android.synthetic.main.fragment_reset_password.*

class ResetPasswordFragment : UniqueActivity.UniFragment(), View.OnClickListener {

    private lateinit var authCodeViewModel: AuthCodeViewModel
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reset_password, container, false)
    }

    // Account the code is requested for and whose password is reset; stays empty without extras.
    private var mAccount = ""
    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        if (extras != null) {
            mAccount = extras.getString("account")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next -> {
                // Like registration, only the md5 hash leaves the fragment, and the !! calls
                // require an attached context and a non-null hardware id.
                loginViewModel.resetPass(
                        mAccount,
                        authCode.text,
                        SecurityUtil.md5Encrypt(newPassword.text),
                        AppInfo.getDeviceHardwareId(context!!.applicationContext)!!,
                        PushManager.getInstance().getClientid(context!!.applicationContext))
            }
        }
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        authCodeViewModel = ViewModelProviders.of(this).get(AuthCodeViewModel::class.java)
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)

        // Runs on every emission whatever its value, starting MainActivity with main_index 1
        // without finishing this fragment.
        loginViewModel.success.observe(this, Observer {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("main_index", 1)
            startActivity(intent)
        })

        next.setOnClickListener(this)

        val watcher = object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Example: code "98" with new password "secret" (6 chars) enables next; deleting
                // the code disables it again.
                next.isEnabled = !authCode.text.isEmpty()
                        && newPassword.text.length > 5
            }
        }
        authCode.addTextChangeListener(watcher)
        newPassword.addTextChangeListener(watcher)

        authCode.setOnGetAuthCodeListener(object : MulEditText.OnGetAuthCodeListener {
            override fun onGetAuthClick() {
                // Asks the view model to send a code to mAccount when the field's get-code control
                // is tapped.
                authCodeViewModel.requestAuthCode(mAccount, 0)
            }
        })

    }
}
