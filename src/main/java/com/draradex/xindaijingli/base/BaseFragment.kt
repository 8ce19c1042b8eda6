/*
 * Shared fragment base: it records the concrete class name as TAG, opens a login screen for result
 * with code 808, and recreates the host activity when that login returns RESULT_OK. Subclasses may
 * replace loginActivity and stopTimerTask.
 */
package com.draradex.xindaijingli.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.draradex.apparms.Launcher
import com.draradex.xindaijingli.ui.LoginActivity

open class BaseFragment : Fragment() {

    protected var TAG: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TAG stays empty until onCreate has run.
        TAG = this::class.java.simpleName
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }


    /** The screen requestLogin opens; the lending front's BaseFragment names its own. */
    protected open val loginActivity: Class<*> get() = LoginActivity::class.java

    protected fun requestLogin() {
        Launcher.with(this, loginActivity)
            .execute(808)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 808 is the login request started by requestLogin()
        if (requestCode == 808 && resultCode == Activity.RESULT_OK) {
            // Recreating rebuilds the activity and its fragments. Nothing happens if the fragment
            // is detached.
            activity?.recreate()
        }
    }


    /**
     * Does nothing by default. UniqueActivity forwards its own stopTimerTask here.
     */
    open fun stopTimerTask() {

    }
}
