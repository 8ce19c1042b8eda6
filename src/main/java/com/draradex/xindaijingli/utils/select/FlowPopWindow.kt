/*
 * Builds a full-width filter popup in code from the given FiltrateBean groups. Each group gets a
 * bold title and a horizontally scrolling row with one check box per child. Each box starts from
 * its child's isSelected and writes back to it. Toggling a box therefore changes the caller's
 * beans at once, and the confirm button only notifies the listener and closes. A null activity
 * throws during construction.
 */
package com.draradex.xindaijingli.utils.select

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Filter popup: each group's options toggle isSelected on the beans passed in; "确定" reports and closes.
 */
class FlowPopWindow(activity: Activity?, dictList: List<FiltrateBean>) : PopupWindow(activity) {

    private var onConfirmClickListener: OnConfirmClickListener? = null

    init {
        val context: Context = activity!!
        // Padding is 12 dp in pixels, for example 36 px at density 3.0; titles use half of it
        // above and below.
        val pad = (12 * context.resources.displayMetrics.density).toInt()
        val list = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        for (bean in dictList) {
            list.addView(TextView(context).apply {
                text = bean.typeName
                setTextColor(Color.parseColor("#212121"))
                setTypeface(typeface, Typeface.BOLD)
                setPadding(0, pad / 2, 0, pad / 2)
            })
            val row = LinearLayout(context)
            for (child in bean.children) {
                row.addView(CheckBox(context).apply {
                    text = child.value
                    setTextColor(Color.parseColor("#424242"))
                    isChecked = child.isSelected
                    // The listener is attached after isChecked is set, so the initial state does
                    // not trigger a write back.
                    setOnCheckedChangeListener { _, checked -> child.isSelected = checked }
                })
            }
            list.addView(HorizontalScrollView(context).apply { addView(row) })
        }
        list.addView(Button(context).apply {
            text = "确定"
            setOnClickListener {
                // The listener runs before dismiss, and a missing listener is skipped, so confirm
                // always closes the popup.
                onConfirmClickListener?.onConfirmClick()
                dismiss()
            }
        })
        contentView = list
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun setOnConfirmClickListener(listener: OnConfirmClickListener) {
        onConfirmClickListener = listener
    }

    interface OnConfirmClickListener {
        fun onConfirmClick()
    }
}
