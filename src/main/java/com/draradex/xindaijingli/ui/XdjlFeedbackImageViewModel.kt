/*
 * Binds one cell of a feedback image grid. A position inside imageList shows that URL and hides
 * the text. A position past the end shows the text, and a click on it calls onItemClick.
 */
package com.draradex.xindaijingli.ui

import android.view.View

import androidx.lifecycle.ViewModel

class XdjlFeedbackImageViewModel(onItemClickListener: FeedbackImageAdapter.OnItemClickListener?, imageList:ArrayList<String>, position:Int): ViewModel() {
    val imageUrl:String = if (imageList.size > position) imageList[position] else ""
    val textVisible:Int = if (imageList.size > position) View.GONE else View.VISIBLE
    val listener = View.OnClickListener {
        if (imageUrl.isEmpty()) {
            onItemClickListener?.onItemClick()
        }
    }
}
