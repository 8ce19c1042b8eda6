package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.ViewModel
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request

/** Asks the server to send an SMS code to the phone. */
class AuthCodeViewModel : ViewModel() {

    fun requestAuthCode(phone: String, type: Int) {
        lendingApi.sendMsgCode(phone, type).request { }
    }
}
