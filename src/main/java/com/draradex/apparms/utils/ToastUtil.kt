/*
 * Shows short toasts on the application context that Utils holds. Utils.init must run first, or
 * the !! throws.
 */
package com.draradex.apparms.utils

import android.widget.Toast
import androidx.annotation.StringRes

object ToastUtil {

    fun showToast(text: String) {
        Toast.makeText(Utils.getContext()!!, text, Toast.LENGTH_SHORT).show()
    }

    fun showToast(@StringRes resId: Int) {
        Toast.makeText(Utils.getContext()!!, resId, Toast.LENGTH_SHORT).show()
    }
}
