/*
 * Shows the account passed in the extras, lets the user request an auth code for it, and sends the
 * typed code to a quick login. Once login reports success, it closes the screen with an OK result.
 * onCreateWithExtras stores the account before onPostActivityCreated binds the views. Both view
 * models are created in onPostActivityCreated, so the click and code-request handlers that reach
 * them rely on it having run. The login button is enabled only while the code field holds text.
 */
package com.draradex.whitecard.ui.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.igexin.sdk.PushManager
import com.draradex.apparms.utils.AppInfo
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.whitecard.R
import com.draradex.whitecard.ui.base.BaseActivity
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.whitecard.ui.viewmodel.AuthCodeViewModel
import com.draradex.whitecard.ui.viewmodel.LoginViewModel
import com.draradex.whitecard.wedgit.MulEditText

class AuthCodeLoginFragment : UniqueActivity.UniFragment(), View.OnClickListener {

    private lateinit var authCodeViewModel: AuthCodeViewModel
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Stays empty unless onCreateWithExtras copies the "account" extra; the code request and the
     * login both send whatever it holds.
     */
    private var mAccount: String = ""

    override fun onClick(v: View?) {
        when (v?.id) {
            com.draradex.diantongxinyong.R.id.back -> {
                // Closes without calling setResult, so the caller gets no login_success extra.
                finish()
            }
            com.draradex.diantongxinyong.R.id.login -> {
                val code = requireView().findViewById<MulEditText>(R.id.authCode).text
                // Device hardware id and push client id go along with the code; the hardware id is
                // force-unwrapped, so a null one throws here.
                val androidId = AppInfo.getDeviceHardwareId(context!!.applicationContext)!!
                val pushId = PushManager.getInstance().getClientid(context!!.applicationContext)
                // Nothing is returned here; the outcome arrives through loginViewModel.success,
                // observed in onPostActivityCreated.
                loginViewModel.quickLogin(mAccount, code, androidId, pushId)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host must be a BaseActivity or this cast throws; its status bar is made translucent
        // here, before the layout is inflated.
        val bActivity = activity as BaseActivity
        bActivity.translucentStatusBar()
        bActivity.setStatusBarDarkModeForM(true)
        return inflater.inflate(R.layout.fragment_auth_code_login, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        if (null != extras) {
            mAccount = extras.getString("account")
        }
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        authCodeViewModel = ViewModelProviders.of(this).get(AuthCodeViewModel::class.java)
        loginViewModel = ViewModelProviders.of(this).get(LoginViewModel::class.java)
        val bActivity = activity as BaseActivity
        // The translucent status bar set in onCreateView overlaps the content, so the root view is
        // padded down by the status bar height.
        bActivity.addStatusBarHeightPaddingTop(requireView().findViewById(R.id.rootView))
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.login).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.account).text = mAccount
        requireView().findViewById<MulEditText>(R.id.authCode).addTextChangeListener(object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Any non-empty text enables login, e.g. "1" enables it and clearing the field
                // disables it again; length is not checked.
                requireView().findViewById<TextView>(R.id.login).isEnabled = s.toString().isNotEmpty()
            }
        })
        requireView().findViewById<MulEditText>(R.id.authCode).setOnGetAuthCodeListener(object : MulEditText.OnGetAuthCodeListener {
            override fun onGetAuthClick() {
                authCodeViewModel.requestAuthCode(mAccount, 0)
            }
        })
        loginViewModel.success.observe(this, Observer {
            // Only true closes the screen; false leaves it open so the user can retry.
            if (it) {
                val intent = Intent()
                intent.putExtra("login_success", true)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })
    }
}
