/*
 * Holds three independent home screen loads: card state, banners and notices. Each fetch writes
 * its reply into its own LiveData, and none of them depends on the order of the others.
 */
package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draradex.whitecard.model.BannerData
import com.draradex.whitecard.model.HomeData
import com.draradex.whitecard.model.NoticeData
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request

/** The home card state, banners and notices. */
class HomeViewModel : ViewModel() {
    val homeData = MutableLiveData<HomeData>()
    val bannerList = MutableLiveData<List<BannerData>>()
    val newsList = MutableLiveData<List<NoticeData>>()

    fun getData() = lendingApi.home().request { homeData.value = it }

    fun findBannerList() = lendingApi.findBannerList().request { bannerList.value = it }

    fun findNewsList() = lendingApi.findNewsList("1").request { newsList.value = it }
}
