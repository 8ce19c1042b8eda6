/*
 * Feeds a grid of labelled cells from a string array and passes clicks to an OnItemClickListener.
 * Both must be set through setItemName and setOnItemClickListener before the RecyclerView asks for
 * items.
 */
package com.draradex.xindaijingli

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.draradex.xindaijingli.databinding.XdjlRowGainCreditBinding
import com.draradex.xindaijingli.ui.mine.OnItemClickListener

class GainCreditAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * lateinit: if this is read before it is set, an UninitializedPropertyAccessException is thrown.
   */
  private lateinit var onItemClickListener: OnItemClickListener

  private lateinit var itemArray: Array<String>

  override fun getItemCount(): Int {
    // The item count is simply the array length, so an empty array shows nothing.
    return itemArray.size
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    if (holder is GainCreditHolder) {
      holder.bind(onItemClickListener, itemArray, position)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val binding = XdjlRowGainCreditBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    return GainCreditHolder(binding)
  }

  fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
    this.onItemClickListener = onItemClickListener
  }

  fun setItemName(array: Array<String>) {
    itemArray = array
  }
}
