/*
 * Binds one ID-card slot by setting its view model and applying the bindings at once, so recycled
 * rows show current values.
 */
package com.draradex.xindaijingli.ui.fragment

import androidx.recyclerview.widget.RecyclerView

import com.draradex.xindaijingli.databinding.IdCardImageBinding

class IdCardHolder(val binding: IdCardImageBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(idCardImageViewModel: IdCardImageViewModel) {
        binding.viewModel = idCardImageViewModel
        binding.executePendingBindings()
    }
}
