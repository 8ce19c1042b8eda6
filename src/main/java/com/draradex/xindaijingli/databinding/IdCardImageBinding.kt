/*
 * Binds an IdCardImageViewModel to the id_card_image views by hand. inflate builds the root, and
 * the constructor finds the views once. executePendingBindings copies the model's image url, id
 * text, text visibility and click listener onto those views. Nothing is written until
 * executePendingBindings runs, and it returns early while viewModel is null, so setting viewModel
 * alone changes nothing on screen.
 */
package com.draradex.xindaijingli.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.ui.fragment.IdCardImageViewModel
import com.draradex.xindaijingli.ui.fragment.bindImageFromUrl

/**
 * Binding for id_card_image (an ID photo or the add slot), written by hand.
 */
class IdCardImageBinding private constructor(val root: View) {

    private val image: ImageView = root.findViewById(R.id.image)
    private val idText: TextView = root.findViewById(R.id.id_text)

    var viewModel: IdCardImageViewModel? = null

    fun executePendingBindings() {
        val vm = viewModel ?: return
        bindImageFromUrl(image, vm.imageUrl)
        idText.text = vm.idtext
        idText.visibility = vm.textVisible
        root.setOnClickListener(vm.listener)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): IdCardImageBinding {
            val root = inflater.inflate(R.layout.id_card_image, parent, false)
            if (attachToParent) parent?.addView(root)
            return IdCardImageBinding(root)
        }
    }
}
