/*
 * Binds one grid cell by giving its data binding a fresh view model that holds the listener, the
 * array and the position, then applying the binding at once.
 */
package com.draradex.xindaijingli

import androidx.recyclerview.widget.RecyclerView

import com.draradex.xindaijingli.databinding.XdjlRowGainCreditBinding
import com.draradex.xindaijingli.ui.mine.OnItemClickListener

class GainCreditHolder(val binding: XdjlRowGainCreditBinding) : RecyclerView.ViewHolder(binding.root) {
  fun bind(onItemClickListener: OnItemClickListener, itemArray: Array<String>, position: Int) {
    binding.viewModel = XdjlRowGainCreditViewModel(onItemClickListener, itemArray, position)
    binding.executePendingBindings()
  }

}
