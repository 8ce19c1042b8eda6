package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.draradex.network.HttpHelper
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Asks the server to send an SMS code to the phone. */
class AuthCodeViewModel : ViewModel() {

    fun requestAuthCode(phone: String, type: Int) {
        HttpHelper.getInstance().getApi(Api::class.java)
            .sendMsgCode(phone, type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResultSubscriber<Any?>() {
                override fun onSuccess(data: Any?) {}
            })
    }
}
