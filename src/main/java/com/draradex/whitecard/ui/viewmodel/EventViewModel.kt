package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draradex.whitecard.model.HomePopup

/** The event popup, posted only when the server has one. */
class EventViewModel : ViewModel() {
    val homePopup = MutableLiveData<HomePopup>()

    fun event() = homeApi.popup().homeCall { it?.let { popup -> homePopup.value = popup } }
}
