/*
 * Binds an XdjlRowGainCreditViewModel to the xdjl_row_gain_credit cell by hand. The name view is
 * found once at construction. executePendingBindings copies the item name and sets the click
 * listener, and it does nothing while viewModel is null.
 */
package com.draradex.xindaijingli.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.XdjlRowGainCreditViewModel

/**
 * Binding for xdjl_row_gain_credit (a tools-grid cell), written by hand.
 */
class XdjlRowGainCreditBinding private constructor(val root: View) {

    private val itemName: TextView = root.findViewById(R.id.item_name)

    var viewModel: XdjlRowGainCreditViewModel? = null

    fun executePendingBindings() {
        val vm = viewModel ?: return
        itemName.text = vm.itemName
        // The listener goes on the root, so a tap anywhere in the cell triggers it.
        root.setOnClickListener(vm.listener)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): XdjlRowGainCreditBinding {
            val root = inflater.inflate(R.layout.xdjl_row_gain_credit, parent, false)
            if (attachToParent) parent?.addView(root)
            return XdjlRowGainCreditBinding(root)
        }
    }
}
