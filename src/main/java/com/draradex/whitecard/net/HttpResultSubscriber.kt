package com.draradex.whitecard.net

import com.draradex.apparms.utils.ToastUtil
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Hands a successful answer's data to onSuccess; a failed answer's message and a network failure
 * are shown as toasts.
 */
abstract class HttpResultSubscriber<T> : Observer<HttpResult<T>> {

    abstract fun onSuccess(data: T)

    open fun onFailure(message: String?) {
        ToastUtil.showToast(message ?: "请求失败")
    }

    override fun onNext(result: HttpResult<T>) {
        @Suppress("UNCHECKED_CAST")
        if (result.status == HttpResult.SUCCESS) onSuccess(result.data as T) else onFailure(result.message)
    }

    override fun onError(e: Throwable) {
        onFailure("网络异常，请稍后重试")
    }

    override fun onSubscribe(d: Disposable) {}

    override fun onComplete() {}
}
