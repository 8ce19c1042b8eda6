package com.draradex.xindaijingli.ui

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.draradex.xindaijingli.databinding.XdjlRowFeedbackImageBinding

class FeedbackImageAdapter(var imageList: ArrayList<String>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onItemClickListener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeedbackHolder(
            XdjlRowFeedbackImageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // While fewer than 3 images exist, one extra cell sits at index imageList.size; e.g. 2
        // images give 3 cells, and 3 images also give 3. The 3 must match imageLimit in
        // FeedbackFragment.
        return if (imageList.size < 3) imageList.size + 1 else imageList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FeedbackHolder) {
            // Every cell, the extra one too, gets the whole list and its position.
            holder.bind(XdjlFeedbackImageViewModel(onItemClickListener, imageList,position))
        }
    }

    interface OnItemClickListener {
        fun onItemClick()
    }
}
