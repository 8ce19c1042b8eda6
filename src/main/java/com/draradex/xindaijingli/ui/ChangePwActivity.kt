/*
 * Lets the user change a password stored in preferences. The old entry must equal the saved
 * PASSWORD value and both new entries must match before the new value is written. On success it
 * runs a Launcher for MainActivity or a UniqueActivity launcher for MyCustomFragment, chosen by
 * USERKEY, and passes the stored USERNAME as the user extra. One watcher per field recomputes
 * whether the submit button is enabled.
 */
package com.draradex.xindaijingli.ui

import android.os.Bundle
import android.text.Editable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.draradex.apparms.Launcher
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.xindaijingli.MainActivity
import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.base.BaseActivity
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.xindaijingli.ui.fragment.MyCustomFragment
import com.draradex.xindaijingli.utils.PreferencesUtils
import com.draradex.xindaijingli.wedgit.MulEditText

class ChangePwActivity: BaseActivity(), View.OnClickListener {

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.back_img -> finish()
            R.id.submit_tv -> changepw()
        }
    }

    private fun changepw() {
        // The old password is compared as plain text with the stored preference; a mismatch only
        // shows a toast and saves nothing.
        if(findViewById<MulEditText>(R.id.old_pw).text.toString() == PreferencesUtils.getString(
                this,
                PreferencesUtils.PASSWORD)) {
            // Only the equality of the two new fields is checked here; the length rule is enforced
            // by the submit button's enabled state.
            if (findViewById<MulEditText>(R.id.new_pw).text.toString() == findViewById<MulEditText>(R.id.new_pw_again).text.toString()) {
                PreferencesUtils.putString(this, PreferencesUtils.PASSWORD, findViewById<MulEditText>(R.id.new_pw).text.toString())
                // Any USERKEY other than the text 0 goes to MainActivity; exactly 0 goes to the
                // fragment host.
                if (PreferencesUtils.getString(this, PreferencesUtils.USERKEY) != "0") {
                    Launcher.with(this, MainActivity::class.java)
                        .putExtra("user", PreferencesUtils.getString(this, PreferencesUtils.USERNAME))
                        .execute()
                } else {
                    UniqueActivity.launcher(this, MyCustomFragment::class.java)
                        .putExtra("user", PreferencesUtils.getString(this, PreferencesUtils.USERNAME))
                        .execute()
                }
            } else {
                ToastUtil.showToast("两次密码输入有误")
            }

        } else {
            ToastUtil.showToast("旧密码输入有误")

        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.xdjl_activity_changepw)
        findViewById<TextView>(

        R.id.title_tv).text = "修改密码"
        findViewById<ImageView>(
            R.id.back_img).setOnClickListener(this)
        findViewById<TextView>(
            R.id.submit_tv).setOnClickListener(this)
        listOf(R.id.old_pw, R.id.new_pw, R.id.new_pw_again).forEach { findViewById<MulEditText>(it).addTextChangeListener(object: ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Submit is enabled only when every field has at least six characters; lengths 6,
                // 6 and 5 keep it disabled.
                findViewById<TextView>(R.id.submit_tv).isEnabled = findViewById<MulEditText>(R.id.old_pw).text.toString().length > 5 && findViewById<MulEditText>(R.id.new_pw).text.toString().length > 5 && findViewById<MulEditText>(R.id.new_pw_again).text.toString().length > 5
            }
        } ) }
    }
}
