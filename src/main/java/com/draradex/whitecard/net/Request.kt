package com.draradex.whitecard.net

import com.draradex.network.HttpHelper
import com.draradex.whitecard.net.api.Api
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The lending server's Api on HttpHelper's client. */
val lendingApi: Api get() = HttpHelper.getInstance().getApi(Api::class.java)

/** Runs the call off the main thread; the observer, often an HttpResultSubscriber, gets the answer on it. */
fun <T> Observable<T>.request(observer: Observer<in T>) {
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer)
}

/** The same, handing a successful answer's data to onSuccess; failures show as HttpResultSubscriber shows them. */
fun <T> Observable<HttpResult<T>>.request(onSuccess: (T?) -> Unit) =
    request(object : HttpResultSubscriber<T?>() {
        override fun onSuccess(data: T?) = onSuccess(data)
    })
