package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draradex.network.HttpHelper
import com.draradex.whitecard.model.MoxieConfig
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** The logged-in user's name and phone, loaded once on creation. */
class MoxieConfigViewModel : ViewModel() {

    val config = MutableLiveData<MoxieConfig>()

    init {
        HttpHelper.getInstance().getApi(Api::class.java).moxieConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResultSubscriber<MoxieConfig>() {
                override fun onSuccess(data: MoxieConfig) {
                    config.value = data
                }
            })
    }
}
