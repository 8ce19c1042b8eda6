package com.draradex.whitecard.wedgit

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

/** Takes the place of a content view that has nothing to show; type 2 is the "under review" hint. */
class EmptyView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val hintText = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(0, 48, 0, 48)
    }
    private var content: View? = null

    init {
        addView(hintText)
    }

    fun setWithContentView(view: View) {
        content = view
    }

    fun showEmptyView(type: Int) {
        hintText.text = if (type == 2) "您的申请正在审核中，请耐心等待" else "暂无数据"
        visibility = VISIBLE
        content?.visibility = GONE
    }

    fun showContent() {
        visibility = GONE
        content?.visibility = VISIBLE
    }
}
