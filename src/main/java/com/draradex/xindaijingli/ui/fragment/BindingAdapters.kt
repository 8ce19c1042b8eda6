/*
 * Data-binding adapters for layout XML: load an image from a URL, turn epoch milliseconds into
 * formatted text, and set visibility from nullable flags.
 */
package com.draradex.xindaijingli.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.databinding.BindingAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import java.text.SimpleDateFormat
import java.util.Date

@BindingAdapter("imageFromUrl")
fun bindImageFromUrl(view: ImageView, imageUrl: String?) {
	// A null or empty URL skips the load and leaves the current drawable in place.
	if (!imageUrl.isNullOrEmpty()) {
		Glide.with(view.context)
			.load(imageUrl)
			.transition(DrawableTransitionOptions.withCrossFade())
			.into(view)
	}
}

@BindingAdapter(value = ["time", "formatPattern"], requireAll = false)
fun formatTime(view: TextView, time: Long, pattern: String?) {
	// With requireAll false, a missing pattern arrives as null and uses this default, shown in the
	// default time zone.
	val realPattern = if (pattern.isNullOrEmpty()) "yyyy/MM/dd HH:mm:ss" else pattern
	val date = Date(time)
	val format = SimpleDateFormat(realPattern)
	view.text = format.format(date)
}

@BindingAdapter("isGone")
fun bindViewIsGone(view: View, isGone: Boolean?) {
	// Null counts as false and gives VISIBLE; the invisible adapter below does the same.
	if (isGone == true) {
		view.visibility = View.GONE
	} else {
		view.visibility = View.VISIBLE
	}
}

@BindingAdapter("invisible")
fun bindViewInvisible(view: View, invisible: Boolean?) {
	if (invisible == true) {
		view.visibility = View.INVISIBLE
	} else {
		view.visibility = View.VISIBLE
	}
}
