package com.draradex.whitecard.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draradex.diantongxinyong.R

/** Rows of row_bank (bank name and a sub text) for banks or cards; a tap hands the item to [onPick]. */
class BankRowAdapter<T>(
    private val items: List<T>,
    private val texts: (T) -> Pair<String, String>,
    private val onPick: (T) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.row_bank, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val (name, sub) = texts(item)
        holder.itemView.findViewById<TextView>(R.id.bankName).text = name
        holder.itemView.findViewById<TextView>(R.id.cardNo).text = sub
        holder.itemView.setOnClickListener { onPick(item) }
    }

    override fun getItemCount() = items.size
}

/** Shows [adapter] in the RecyclerView [id] of [view], one row under another. */
fun showRows(view: View, id: Int, adapter: RecyclerView.Adapter<*>) {
    val list = view.findViewById<RecyclerView>(id)
    list.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(view.context)
    list.adapter = adapter
}
