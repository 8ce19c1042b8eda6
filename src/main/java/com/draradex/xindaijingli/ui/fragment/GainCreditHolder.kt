/*
 * Binds one row by giving its layout a fresh view model made from the listener, the array and the
 * position.
 */
package com.draradex.xindaijingli.ui.fragment

import androidx.recyclerview.widget.RecyclerView

import com.draradex.xindaijingli.databinding.XdjlFirstFragmentBinding
import com.draradex.xindaijingli.ui.mine.OnItemClickListener

class GainCreditHolder(val binding: XdjlFirstFragmentBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(onItemClickListener: OnItemClickListener, itemArray: Array<String>, position: Int) {
        binding.viewModel = XdjlFirstFragmentViewModel(onItemClickListener, itemArray, position)
        // Applies the bindings now, so a recycled row is correct before it is drawn.
        binding.executePendingBindings()
    }
}
