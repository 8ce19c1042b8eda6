package com.draradex.apparms.widget.banner

/** One entry of a HomeBanner. */
interface Banner {
    fun getBannerImage(): String
}
