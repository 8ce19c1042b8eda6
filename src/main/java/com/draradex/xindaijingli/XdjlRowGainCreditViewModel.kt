/*
 * Backs one list row: it takes the label at its position and builds a click listener that reports
 * that position to the given callback.
 */
package com.draradex.xindaijingli

import android.view.View

import androidx.lifecycle.ViewModel

import com.draradex.xindaijingli.ui.mine.OnItemClickListener

class XdjlRowGainCreditViewModel(
    onItemClickListener: OnItemClickListener,
    itemNameArray: Array<String>,
    val position: Int
) :
    ViewModel() {
    /**
     * Throws if position falls outside itemNameArray.
     */
    val itemName = itemNameArray[position]
    val listener: View.OnClickListener

    init {
        listener = View.OnClickListener {
            onItemClickListener.onItemClick(position)
        }
    }
}
