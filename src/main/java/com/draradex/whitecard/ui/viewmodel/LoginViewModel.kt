/*
 * Sends each of the four account calls with the device model, brand and Android release. Every
 * reply is handled the same way, through session.
 */
package com.draradex.whitecard.ui.viewmodel

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draradex.whitecard.net.HttpResult
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request
import com.draradex.xindaijingli.Preference
import com.google.gson.Gson
import io.reactivex.Observable

/**
 * Login, code login, register and password reset; each success stores the session and posts true.
 */
class LoginViewModel : ViewModel() {

    val success = MutableLiveData<Boolean>()

    fun login(phone: String, userPass: String, deviceId: String, pushId: String?) =
        session(lendingApi.login(phone, userPass, deviceId, pushId ?: "", Build.MODEL, Build.BRAND, Build.VERSION.RELEASE))

    fun quickLogin(phone: String, msgCode: String, deviceId: String, pushId: String?) =
        session(lendingApi.quickLogin(phone, msgCode, deviceId, pushId ?: "", Build.MODEL, Build.BRAND, Build.VERSION.RELEASE))

    fun register(phone: String, msgCode: String, userPass: String, deviceId: String, pushId: String?) =
        session(lendingApi.register(phone, msgCode, userPass, deviceId, pushId ?: "", Build.MODEL, Build.BRAND, Build.VERSION.RELEASE))

    fun resetPass(phone: String, msgCode: String, userPass: String, deviceId: String, pushId: String?) =
        session(lendingApi.resetPass(phone, msgCode, userPass, deviceId, pushId ?: "", Build.MODEL, Build.BRAND, Build.VERSION.RELEASE))

    private fun session(call: Observable<HttpResult<Any>>) {
        call.request {
            // The reply data is stored as JSON before success is posted, so an observer reacting
            // to success can already read the stored user.
            Preference.get().setUserJsonSYNC(Gson().toJson(it))
            // success only ever becomes true here; no call posts false.
            success.value = true
        }
    }
}
