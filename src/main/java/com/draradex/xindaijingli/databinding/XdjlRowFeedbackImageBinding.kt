/*
 * Binds an XdjlFeedbackImageViewModel to the xdjl_row_feedback_image row by hand.
 * executePendingBindings loads the model's image url through bindImageFromUrl, sets the add text's
 * visibility, and makes the whole row call the model's listener. The views are found once in the
 * constructor, and binding is skipped while viewModel is null.
 */
package com.draradex.xindaijingli.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.draradex.xindaijingli.R
import com.draradex.xindaijingli.ui.XdjlFeedbackImageViewModel
import com.draradex.xindaijingli.ui.fragment.bindImageFromUrl

/**
 * Binding for xdjl_row_feedback_image (a feedback photo or the add slot), written by hand.
 */
class XdjlRowFeedbackImageBinding private constructor(val root: View) {

    private val image: ImageView = root.findViewById(R.id.image)
    private val addText: TextView = root.findViewById(R.id.add_text)

    var viewModel: XdjlFeedbackImageViewModel? = null

    fun executePendingBindings() {
        val vm = viewModel ?: return
        bindImageFromUrl(image, vm.imageUrl)
        // Only the add text's visibility is bound; its text is never set here.
        addText.visibility = vm.textVisible
        root.setOnClickListener(vm.listener)
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): XdjlRowFeedbackImageBinding {
            val root = inflater.inflate(R.layout.xdjl_row_feedback_image, parent, false)
            if (attachToParent) parent?.addView(root)
            return XdjlRowFeedbackImageBinding(root)
        }
    }
}
