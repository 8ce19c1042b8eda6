/*
 * Builds a confirm dialog body from the dialog_message_confirm layout, inflated once, with its
 * views held as fields. The click handlers are wired in init: negative and close dismiss the
 * dialog. Confirm reads the listener field at click time, so a listener set later through
 * setPositive or setOnConfirmClickListener still takes effect, and confirm does nothing while none
 * is set. The text setters return the controller so calls can be chained.
 */
package com.draradex.whitecard.wedgit.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draradex.apparms.widget.dialog.SmartDialog
import com.draradex.diantongxinyong.R

/**
 * A title, an optional hint or custom content, and confirm / negative buttons; confirm calls the
 * listener with the dialog, negative and close just close it.
 */
class MessageConfirmController(context: Context) : SmartDialog.ViewController(context) {

    private val view = LayoutInflater.from(context).inflate(R.layout.dialog_message_confirm, null)
    private val hint = view.findViewById<TextView>(R.id.dialogHint)
    private val negative = view.findViewById<TextView>(R.id.dialogNegative)
    private val confirm = view.findViewById<TextView>(R.id.dialogConfirm)
    private var listener: OnConfirmClickListener? = null

    init {
        negative.setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.dialogClose).setOnClickListener { dialog.dismiss() }
        confirm.setOnClickListener { listener?.onConfirm(dialog) }
    }

    override fun createView(): View = view

    fun titleText(text: String) = apply { view.findViewById<TextView>(R.id.dialogTitle).text = text }

    fun hintMsg(text: String) = apply {
        hint.text = text
        // Giving hint text also makes the hint visible, so callers need no separate call to show
        // it.
        hint.visibility = View.VISIBLE
    }

    fun setNegative(text: String) = apply {
        negative.text = text
        negative.visibility = View.VISIBLE
    }

    fun closeVisible(visible: Boolean) = apply {
        view.findViewById<View>(R.id.dialogClose).visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * confirmText returns this controller, so setPositive chains like the other setters while it
     * also stores the listener.
     */
    fun setPositive(text: String, listener: OnConfirmClickListener) = confirmText(text).also { this.listener = listener }

    fun confirmText(text: String) = apply { confirm.text = text }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        this.listener = listener
    }

    fun confirmEnable(enable: Boolean) {
        confirm.isEnabled = enable
    }

    fun setContentView(content: View) {
        val container = view.findViewById<ViewGroup>(R.id.dialogContent)
        // Existing children are removed first, so repeated calls leave only the latest content.
        container.removeAllViews()
        container.addView(content)
    }

    interface OnConfirmClickListener {
        fun onConfirm(dialog: SmartDialog)
    }
}
