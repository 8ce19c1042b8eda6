/*
 * Starts its single MoxieConfig request in init, so creating the ViewModel triggers the fetch.
 * Because a ViewModel outlives configuration changes, a rotation does not repeat it.
 */
package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draradex.whitecard.model.MoxieConfig
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request

/** The logged-in user's name and phone, loaded once on creation. */
class MoxieConfigViewModel : ViewModel() {

    val config = MutableLiveData<MoxieConfig>()

    init {
        lendingApi.moxieConfig().request(object : HttpResultSubscriber<MoxieConfig>() {
            override fun onSuccess(data: MoxieConfig) {
                config.value = data
            }
        })
    }
}
