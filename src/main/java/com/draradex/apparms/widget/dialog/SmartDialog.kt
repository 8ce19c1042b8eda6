/*
 * Wraps a title-less Dialog whose content a ViewController creates anew on each show. Its width,
 * and optionally its height, are set as shares of the screen. The setters return the same instance
 * for chaining and must come before show, which needs a controller. A companion field remembers
 * the last shown instance, so showing another one dismisses it first.
 */
package com.draradex.apparms.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog over an activity whose content a ViewController supplies, sized as a share of the
 * screen; a newly shown one closes the one shown before.
 */
class SmartDialog private constructor(activity: Activity) {

    /** Supplies the dialog's content; it learns its dialog when it is set. */
    abstract class ViewController(val context: Context) {
        /**
         * setCustomViewController assigns this, and reading it before then throws.
         */
        lateinit var dialog: SmartDialog
        abstract fun createView(): View
    }

    private val dialog = Dialog(activity).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }
    private var controller: ViewController? = null
    private var widthScale = 0.85f
    /**
     * A value of 0 or less keeps the height at wrap content.
     */
    private var heightScale = 0f

    fun setCustomViewController(controller: ViewController) = apply {
        this.controller = controller
        controller.dialog = this
    }

    fun setWidthScale(scale: Float) = apply { widthScale = scale }

    fun setHeightScale(scale: Float) = apply { heightScale = scale }

    fun setCancelableOnTouchOutside(cancelable: Boolean) = apply { dialog.setCanceledOnTouchOutside(cancelable) }

    fun setWindowGravity(gravity: Int) = apply { dialog.window!!.setGravity(gravity) }

    fun setWindowAnim(style: Int) = apply { dialog.window!!.setWindowAnimations(style) }

    fun show() = apply {
        // This throws if no controller was set, and the view is rebuilt on every show.
        dialog.setContentView(controller!!.createView())
        val metrics = dialog.context.resources.displayMetrics
        // On a 1080-pixel-wide screen the default 0.85 gives a width of 918 pixels.
        dialog.window!!.setLayout((metrics.widthPixels * widthScale).toInt(),
            if (heightScale > 0) (metrics.heightPixels * heightScale).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT)
        // The previously shown SmartDialog is dismissed before this one appears.
        shown?.dismiss()
        shown = this
        dialog.show()
    }

    fun dismiss() {
        dialog.dismiss()
        // The record is cleared only if no other dialog has replaced this one since.
        if (shown == this) shown = null
    }

    companion object {
        private var shown: SmartDialog? = null

        @JvmStatic
        fun solo(activity: Activity) = SmartDialog(activity)
    }
}
