/*
 * Works out one slot's image, label visibility, prompt text and tap handling from the image list
 * and the row position.
 */
package com.draradex.xindaijingli.ui.fragment

import android.view.View

import androidx.lifecycle.ViewModel

class IdCardImageViewModel(onItemClickListener: IdCardImageAdapter.OnItemClickListener?, imageList: ArrayList<String>, position:Int) : ViewModel() {
    private val textArray = arrayOf("添加身份证人面像","添加身份证国徽像","添加手持身份证像","")
    val imageUrl = if (imageList.size > position) imageList[position] else ""
    val textVisible = if (imageList.size > position) View.GONE else View.VISIBLE
    /**
     * The index is the list size, not the position, so every row gets the same label; with two
     * images each row uses the third entry.
     */
    val idtext = textArray[imageList.size]
    val listener = View.OnClickListener{
        if(imageUrl.isEmpty()) onItemClickListener?.onItemClick()
    }
}
