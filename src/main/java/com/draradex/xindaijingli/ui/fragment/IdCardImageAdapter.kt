/*
 * Shows up to three ID-card image URLs plus one add slot. Each bound row gets an
 * IdCardImageViewModel built from the shared list, its position and the optional listener.
 */
package com.draradex.xindaijingli.ui.fragment

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.draradex.xindaijingli.databinding.IdCardImageBinding

class IdCardImageAdapter(var imageList:ArrayList<String>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until set; before then, taps on the add slot do nothing.
     */
    var onItemClickListener: OnItemClickListener?=null

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = IdCardImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IdCardHolder(binding)
    }

    // one extra slot for adding an image while fewer than three are present
    override fun getItemCount(): Int {
        // For example, two images give three rows; position 2 is past the end of the list, so that
        // row becomes the add slot.
        return if(imageList.size <3) imageList.size +1 else imageList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is IdCardHolder){
            holder.bind(IdCardImageViewModel(onItemClickListener, imageList, position))
        }
    }


    interface OnItemClickListener{
        fun onItemClick()
    }
}
