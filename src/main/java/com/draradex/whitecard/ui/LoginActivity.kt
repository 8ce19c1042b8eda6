/*
 * Shows the login entry screen. The user types an account, and tapping next calls Api.checkExist
 * to ask whether that account is registered. The answer opens either RegisterFragment or
 * PasswordLoginFragment through UniqueActivity, with the account passed as an extra and request
 * code 808. When that screen comes back with login_success set, this activity hands the same
 * Intent to its own caller with RESULT_OK and closes.
 */
package com.draradex.whitecard.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.diantongxinyong.R
import com.draradex.network.HttpHelper
import com.draradex.whitecard.model.PhoneExists
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.api.Api
import com.draradex.whitecard.ui.base.BaseActivity
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.whitecard.ui.mine.PasswordLoginFragment
import com.draradex.whitecard.ui.mine.RegisterFragment
import com.draradex.whitecard.wedgit.MulEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener {
    // Both cases rely on the listeners set in onCreate; any other view id falls through and does
    // nothing.
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.next -> {
                // The check runs on a new thread and delivers its result on the main thread, so
                // onSuccess can touch views and start screens. The account text is read at tap
                // time, which is after the length rule in onCreate has enabled the button.
                HttpHelper.getInstance().getApi(Api::class.java)
                    .checkExist(account.text)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpResultSubscriber<PhoneExists>() {
                        override fun onSuccess(data: PhoneExists) {
                            // 0: account not registered yet, 1: account exists
                            when (data.exist) {
                                0 -> {
                                    // Both branches use the same request code 808, which
                                    // onActivityResult matches. An exist value other than 0 or 1
                                    // opens nothing.
                                    UniqueActivity.launcher(this@LoginActivity, RegisterFragment::class.java)
                                        .putExtra("account", account.text)
                                        .execute(808)
                                }
                                1 -> {
                                    UniqueActivity.launcher(this@LoginActivity, PasswordLoginFragment::class.java)
                                        .putExtra("account", account.text)
                                        .execute(808)
                                }
                            }
                        }
                    })
            }
            R.id.cross -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        translucentStatusBar()
        setStatusBarDarkModeForM(true)
        val rootView = findViewById<RelativeLayout>(R.id.rootView)
        addStatusBarHeightPaddingTop(rootView)

        findViewById<ImageView>(R.id.cross).let {
            it.setOnClickListener(this)
        }
        findViewById<TextView>(R.id.next).setOnClickListener(this)
        account.addTextChangeListener(object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // More than 10 characters are required: with 10 characters next stays disabled,
                // and the 11th enables it.
                next.isEnabled = s != null && s.length > 10
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The child's result code is not checked, only its login_success flag. When the flag is
        // absent or false, this screen stays open for another attempt.
        if (requestCode == 808 && data != null && data.getBooleanExtra("login_success", false)) {
            data.putExtra("login_success", true)
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

}
