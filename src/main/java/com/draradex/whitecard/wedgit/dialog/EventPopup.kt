/*
 * Builds a dialog body with an event image above a close label. setData stores the HomePopup and
 * loads its img into the image with Glide. A tap on the image passes the stored url and the
 * hosting dialog to the listener. Both popup and listener are read with safe calls at click time,
 * so a tap before setData or without a listener does nothing. The image view is created once per
 * controller, and createView places it in a new vertical layout.
 */
package com.draradex.whitecard.wedgit.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.draradex.apparms.widget.dialog.SmartDialog
import com.draradex.whitecard.model.HomePopup

/** The event's image, which calls the listener with the event url, and a close button. */
class EventPopup(context: Context) : SmartDialog.ViewController(context) {

    interface OnEventClickListener {
        fun onEventClick(url: String, dialog: SmartDialog)
    }

    private var listener: OnEventClickListener? = null
    private var popup: HomePopup? = null
    private val image = ImageView(context).apply {
        id = com.draradex.diantongxinyong.R.id.eventImage
        setBackgroundColor(Color.parseColor("#FFB74D"))
        setOnClickListener { popup?.let { listener?.onEventClick(it.url, dialog) } }
    }

    fun setOnEventClickListener(listener: OnEventClickListener) {
        this.listener = listener
    }

    fun setData(homePopup: HomePopup) {
        popup = homePopup
        Glide.with(context).load(homePopup.img).into(image)
    }

    override fun createView(): View = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        // The image height is 360 dp converted to pixels; at density 2.0 that is 720 px.
        addView(image, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (360 * resources.displayMetrics.density).toInt()))
        addView(TextView(context).apply {
            text = "关闭"
            gravity = Gravity.CENTER
            setPadding(0, 24, 0, 24)
            setBackgroundColor(Color.WHITE)
            setOnClickListener { dialog.dismiss() }
        })
    }
}
