package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draradex.whitecard.model.HomePopup
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request

/** The event popup, posted only when the server has one. */
class EventViewModel : ViewModel() {
    val homePopup = MutableLiveData<HomePopup>()

    fun event() = lendingApi.popup().request { it?.let { popup -> homePopup.value = popup } }
}
