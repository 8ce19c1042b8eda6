/*
 * Renders each OrderProgress as a plain TextView row with its formatted time and title. setData
 * replaces the whole list.
 */
package com.draradex.whitecard.ui

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draradex.apparms.utils.DateUtil
import com.draradex.whitecard.model.OrderProgress

/** The steps an order has passed, one dated row each. */
class OrderProgressAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var data: List<OrderProgress> = emptyList()

    fun setData(list: List<OrderProgress>) {
        data = list
    }

    override fun getItemCount() = data.size

    /**
     * Rows are bare TextViews with 16 px top and bottom padding, and there is only one view type.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(0, 16, 0, 16) }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The text is the date in the slash no-hour format, two spaces, then the step title.
        val step = data[position]
        (holder.itemView as TextView).text = "${DateUtil.format(step.time, DateUtil.FORMAT_SPECIAL_SLASH_NO_HOUR)}  ${step.title}"
    }
}
