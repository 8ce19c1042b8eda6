/*
 * Per-item view model that takes its label from the array at its position and passes that position
 * to the given listener when clicked.
 */
package com.draradex.xindaijingli.ui.fragment

import android.view.View
import androidx.lifecycle.ViewModel
import com.draradex.xindaijingli.ui.mine.OnItemClickListener

class XdjlFirstFragmentViewModel(onItemClickListener: OnItemClickListener, itemNameArray: Array<String>, val position: Int) :
    ViewModel() {
    val itemName = itemNameArray[position]

    val listener = View.OnClickListener {
        onItemClickListener.onItemClick(position)
    }
}
