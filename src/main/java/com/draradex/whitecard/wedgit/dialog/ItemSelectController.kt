/*
 * Wraps the dialog_item_select layout as a dialog body. The view is inflated once when the
 * controller is built, and each setter writes straight into it, so setters work before or after
 * the dialog shows. The hint and confirm text setters return the controller for chaining, but
 * setOnConfirmClickListener returns nothing.
 */
package com.draradex.whitecard.wedgit.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draradex.apparms.widget.dialog.SmartDialog
import com.draradex.diantongxinyong.R

/** A bottom sheet: a hint, the adapter's list and a confirm button that calls the listener with the dialog. */
class ItemSelectController(context: Context) : SmartDialog.ViewController(context) {

    private val view = LayoutInflater.from(context).inflate(R.layout.dialog_item_select, null)
    /**
     * The list gets its vertical layout manager at construction, so setAdapter only has to supply
     * the items.
     */
    private val list = view.findViewById<RecyclerView>(R.id.selectList).apply { layoutManager = LinearLayoutManager(context) }

    override fun createView(): View = view

    fun setHintText(text: String) = apply { view.findViewById<TextView>(R.id.selectHint).text = text }

    fun setConfirmText(text: String) = apply { view.findViewById<TextView>(R.id.selectConfirm).text = text }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener) =
        view.findViewById<View>(R.id.selectConfirm).setOnClickListener { listener.onConfirm(dialog) }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        list.adapter = adapter
    }

    interface OnConfirmClickListener {
        fun onConfirm(dialog: SmartDialog)
    }
}
