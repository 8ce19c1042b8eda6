package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draradex.network.HttpHelper
import com.draradex.whitecard.net.HttpResult
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Unbinds a card or makes it the default; each success posts true. */
class BindBankViewModel : ViewModel() {

    val unBindResult = MutableLiveData<Boolean>()
    val bindDefaultResult = MutableLiveData<Boolean>()

    private val api get() = HttpHelper.getInstance().getApi(Api::class.java)

    fun unBind(id: String) = post(api.unBind(id), unBindResult)

    fun bindDefault(id: String) = post(api.bindDefault(id), bindDefaultResult)

    private fun post(call: Observable<HttpResult<Any>>, result: MutableLiveData<Boolean>) {
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResultSubscriber<Any?>() {
                override fun onSuccess(data: Any?) {
                    result.value = true
                }
            })
    }
}
