package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draradex.network.HttpHelper
import com.draradex.whitecard.model.BannerData
import com.draradex.whitecard.model.HomeData
import com.draradex.whitecard.model.NoticeData
import com.draradex.whitecard.net.HttpResult
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal val homeApi: Api get() = HttpHelper.getInstance().getApi(Api::class.java)

/** Runs the call off the main thread; the subscriber gets the answer on it. */
internal fun <T> Observable<HttpResult<T>>.homeCall(subscriber: HttpResultSubscriber<T?>) {
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber)
}

internal fun <T> Observable<HttpResult<T>>.homeCall(onSuccess: (T?) -> Unit) =
    homeCall(object : HttpResultSubscriber<T?>() {
        override fun onSuccess(data: T?) = onSuccess(data)
    })

/** The home card state, banners and notices. */
class HomeViewModel : ViewModel() {
    val homeData = MutableLiveData<HomeData>()
    val bannerList = MutableLiveData<List<BannerData>>()
    val newsList = MutableLiveData<List<NoticeData>>()

    fun getData() = homeApi.home().homeCall { homeData.value = it }

    fun findBannerList() = homeApi.findBannerList().homeCall { bannerList.value = it }

    fun findNewsList() = homeApi.findNewsList("1").homeCall { newsList.value = it }
}
