package com.draradex.whitecard.model

import com.draradex.apparms.widget.banner.Banner

/** jumpType 1: jumpContent is a url, 2: it is HTML. */
class BannerData(val title: String, val img: String, val jumpType: Int, val jumpContent: String) : Banner {
    override fun getBannerImage() = img
}
