/*
 * Shows info.list as selectable account rows, followed by one add-card row, and passes taps to a
 * single OnClickListener. Selection is held in each SelectRefundAccount's isSelected flag, which
 * the rows display and getSelectedItem reads.
 */
package com.draradex.whitecard.ui

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.model.SelectPayInfo
import com.draradex.whitecard.model.SelectRefundAccount

/** The accounts to repay from, at most one selected, then a row that adds a card. */
class RefundAccountAdapter(private val context: Context, private val info: SelectPayInfo) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnClickListener {
        fun onClick(selectRefundAccount: SelectRefundAccount)
        fun addBank()
    }

    private var listener: OnClickListener? = null

    fun setOnClickListener(listener: OnClickListener) {
        this.listener = listener
    }

    /**
     * Returns the first selected account. With none selected it returns a new, empty
     * SelectRefundAccount, never null.
     */
    fun getSelectedItem(): SelectRefundAccount = info.list.firstOrNull { it.isSelected } ?: SelectRefundAccount()

    /**
     * The extra position is the add-card row. With two accounts, positions 0 and 1 are accounts
     * and position 2 adds a card.
     */
    override fun getItemCount() = info.list.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(context).apply {
        layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        setPadding(48, 36, 48, 36)
        setBackgroundResource(R.drawable.bg_check)
    }) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        // getOrNull yields null only for the last position, which marks the add-card row.
        val item = info.list.getOrNull(position)
        // Null parts are dropped, so a named bank with a card number ending in 3456 reads the bank
        // name, a space, then 尾号3456. A row with no name shows only the tail.
        view.text = if (item == null) "+ 添加银行卡" else listOfNotNull(item.bankName, item.bankCardNum?.let { "尾号" + it.takeLast(4) }).joinToString(" ")
        view.isSelected = item?.isSelected == true
        view.setOnClickListener {
            if (item == null) listener?.addBank() else {
                info.list.forEach { it.isSelected = false }
                listener?.onClick(item)
            }
        }
    }
}
