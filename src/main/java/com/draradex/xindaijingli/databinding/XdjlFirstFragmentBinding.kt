/*
 * Binds an XdjlFirstFragmentViewModel to the xdjl_first_fragment cell by hand.
 * executePendingBindings copies the item name and the click listener onto views found at
 * construction, and it does nothing while viewModel is null.
 */
package com.draradex.xindaijingli.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.ui.fragment.XdjlFirstFragmentViewModel

/**
 * Binding for xdjl_first_fragment (a FirstFragment tools-grid cell), written by hand.
 */
class XdjlFirstFragmentBinding private constructor(val root: View) {

    private val itemName: TextView = root.findViewById(R.id.item_name)

    var viewModel: XdjlFirstFragmentViewModel? = null

    fun executePendingBindings() {
        val vm = viewModel ?: return
        itemName.text = vm.itemName
        root.setOnClickListener(vm.listener)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): XdjlFirstFragmentBinding {
            // The parent supplies layout params but the view is not attached during inflation.
            // With attachToParent true it is added afterwards, and a null parent skips that.
            val root = inflater.inflate(R.layout.xdjl_first_fragment, parent, false)
            if (attachToParent) parent?.addView(root)
            return XdjlFirstFragmentBinding(root)
        }
    }
}
