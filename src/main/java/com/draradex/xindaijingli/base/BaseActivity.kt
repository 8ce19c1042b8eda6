/*
 * Gives activities shared window and status-bar helpers, a loading spinner driven by a load state,
 * and a permission request built from @Permission annotations. onPause calls stopTimerTask, an
 * empty open hook that subclasses can override to stop their own work whenever the activity
 * pauses. The spinner is created lazily, added to the content once, and after that only shown or
 * hidden.
 */
package com.draradex.xindaijingli.base

import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Gravity
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.draradex.permission.Permission
import com.draradex.xindaijingli.net.LOADING

open class BaseActivity : AppCompatActivity() {

    override fun onPause() {
        super.onPause()
        stopTimerTask()
    }

    /**
     * Makes the status bar transparent and lets the content draw under it.
     */
    fun translucentStatusBar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // The layout flags are ORed into the existing ones, so flags set elsewhere survive.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }

    /**
     * dark = dark status-bar icons (for a light background); API 23+ only.
     */
    fun setStatusBarDarkModeForM(dark: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decor = window.decorView
            decor.systemUiVisibility = if (dark) {
                decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // AND with the inverted flag clears only the light-status-bar bit and keeps the
                // rest.
                decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }
    }

    fun addStatusBarHeightPaddingTop(view: View) {
        // The height is looked up by name as a system dimen, and a 0 id adds no padding. The
        // height is added to the current top padding, so calling this twice pads twice.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    open fun stopTimerTask() {
    }

    private var loadingView: View? = null

    /** Shows a progress indicator while a view model reports LOADING, and hides it on any other state. */
    fun changeNetLoadState(loadState: Int) {
        // The spinner is created only on the first LOADING state. Before that, other states leave
        // loadingView null, and the next line does nothing.
        if (loadState == LOADING && loadingView == null) {
            loadingView = ProgressBar(this).also {
                addContentView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        }
        loadingView?.visibility = if (loadState == LOADING) View.VISIBLE else View.GONE
    }

    /** Requests the runtime permissions that @Permission names on this activity's functions and that are not granted yet. */
    fun initPermissionGlobalConfigCallback() {
        // Only methods declared on the runtime class are scanned, not inherited ones. Permissions
        // named more than once are dropped, and granted ones are filtered out, before one request
        // with code 0.
        val wanted = javaClass.declaredMethods.mapNotNull { it.getAnnotation(Permission::class.java) }
            .flatMap { it.permissions.asList() }.distinct()
            .filter { ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED }
        if (wanted.isNotEmpty()) ActivityCompat.requestPermissions(this, wanted.toTypedArray(), 0)
    }
}
