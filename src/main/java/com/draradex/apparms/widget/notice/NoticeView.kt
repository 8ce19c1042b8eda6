/*
 * Rotates notice titles in a TextView every INTERVAL and reports the current notice to the
 * listener on a tap. The self-reposting Runnable is scheduled only while the view is attached and
 * holds more than one notice. schedule removes any pending run first, and detaching cancels it.
 */
package com.draradex.apparms.widget.notice

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Shows the notices' titles in turn, switching every 3 s while attached.
 */
class NoticeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    fun interface OnNoticeClickListener {
        fun onNoticeClick(notice: Notice)
    }

    private var notices: List<Notice> = emptyList()
    private var index = 0
    private var listener: OnNoticeClickListener? = null

    private val next = object : Runnable {
        override fun run() {
            // With 3 notices the index runs 0, 1, 2, 0. schedule posts this only for more than one
            // notice, so the size is never zero here.
            index = (index + 1) % notices.size
            text = notices[index].getNoticeTitle()
            postDelayed(this, INTERVAL)
        }
    }

    init {
        setOnClickListener {
            // This guards the empty list, where index 0 has no notice.
            if (notices.isNotEmpty()) {
                listener?.onNoticeClick(notices[index])
            }
        }
    }

    fun setNoticeList(list: List<Notice>) {
        notices = ArrayList(list)
        index = 0
        // An empty list clears the text.
        text = notices.firstOrNull()?.getNoticeTitle() ?: ""
        schedule()
    }

    fun setOnNoticeClickListener(listener: OnNoticeClickListener) {
        this.listener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        schedule()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }

    private fun schedule() {
        removeCallbacks(next)
        if (isAttachedToWindow && notices.size > 1) {
            postDelayed(next, INTERVAL)
        }
    }

    companion object {
        /**
         * Three seconds, in milliseconds as postDelayed takes them.
         */
        private const val INTERVAL = 3000L
    }
}
