package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request

/** Unbinds a card or makes it the default; each success posts true. */
class BindBankViewModel : ViewModel() {

    val unBindResult = MutableLiveData<Boolean>()
    val bindDefaultResult = MutableLiveData<Boolean>()

    fun unBind(id: String) = lendingApi.unBind(id).request { unBindResult.value = true }

    fun bindDefault(id: String) = lendingApi.bindDefault(id).request { bindDefaultResult.value = true }
}
