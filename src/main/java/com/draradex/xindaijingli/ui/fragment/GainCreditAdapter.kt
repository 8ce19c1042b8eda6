/*
 * Feeds a RecyclerView from a string array. Each row inflates its own XdjlFirstFragmentBinding,
 * and its holder receives the shared click listener, the whole array and its position. Call both
 * setters before the list is laid out.
 */
package com.draradex.xindaijingli.ui.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.draradex.xindaijingli.databinding.XdjlFirstFragmentBinding
import com.draradex.xindaijingli.ui.mine.OnItemClickListener

class GainCreditAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is lateinit, so getItemCount throws UninitializedPropertyAccessException until
     * setItemName has been called.
     */
    private lateinit var itemArray: Array<String>

    private lateinit var onItemClickListener: OnItemClickListener

    override fun getItemCount(): Int {
        return itemArray.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever makes GainCreditHolder, so this check always passes.
        if (holder is GainCreditHolder) {
            holder.bind(onItemClickListener, itemArray, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = XdjlFirstFragmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GainCreditHolder(binding)
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    fun setItemName(array: Array<String>) {
        this.itemArray = array
    }

}
