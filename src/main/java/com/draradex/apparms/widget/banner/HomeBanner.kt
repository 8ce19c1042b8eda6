/*
 * Cycles through Banner images in one ImageView, loading each with Glide, and reports the banner
 * shown at the time of a tap. A single Runnable keeps re-posting itself through show while the
 * view is attached and holds more than one banner. Detaching removes it, and attaching restarts
 * from the current index.
 */
package com.draradex.apparms.widget.banner

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide

/** Shows the banners' images in turn, switching every 4 s while attached; a tap reports the one shown. */
class HomeBanner(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    fun interface OnBannerClickListener {
        fun onBannerClick(information: Banner)
    }

    private var banners: List<Banner> = emptyList()
    private var index = 0
    /**
     * Each run asks for the next index, and show wraps it around.
     */
    private val next = Runnable { show(index + 1) }

    fun setHomeAdvertisement(list: List<Banner>) {
        // The list is copied, so later changes to the caller's list cannot shift the indexes under
        // the cycle.
        banners = ArrayList(list)
        show(0)
    }

    fun setOnBannerClickListener(listener: OnBannerClickListener) =
        setOnClickListener { banners.getOrNull(index)?.let { listener.onBannerClick(it) } }

    private fun show(i: Int) {
        // Any pending switch is dropped first, so at most one stays scheduled.
        removeCallbacks(next)
        if (banners.isEmpty()) return
        // With 3 banners, show(3) after the last banner wraps to index 0.
        index = i % banners.size
        Glide.with(this).load(banners[index].getBannerImage()).into(this)
        if (isAttachedToWindow && banners.size > 1) postDelayed(next, 4000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        show(index)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
