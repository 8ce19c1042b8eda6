package com.draradex.xindaijingli.ui

import androidx.recyclerview.widget.RecyclerView

import com.draradex.xindaijingli.databinding.XdjlRowFeedbackImageBinding

class FeedbackHolder(val binding: XdjlRowFeedbackImageBinding) :
    RecyclerView.ViewHolder(binding.root) {
    /**
     * executePendingBindings applies the view model at once rather than on the next frame.
     */
    fun bind(feedbackImageViewModel: XdjlFeedbackImageViewModel) {
        binding?.viewModel = feedbackImageViewModel
        binding?.executePendingBindings()
    }
}
