package com.draradex.whitecard.ui.viewmodel

import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draradex.network.HttpHelper
import com.draradex.whitecard.net.HttpResult
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.api.Api
import com.draradex.xindaijingli.Preference
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Login, code login, register and password reset; each success stores the session and posts true.
 */
class LoginViewModel : ViewModel() {

    val success = MutableLiveData<Boolean>()

    private val api get() = HttpHelper.getInstance().getApi(Api::class.java)

    fun login(phone: String, userPass: String, deviceId: String, pushId: String?) =
        session(api.login(phone, userPass, deviceId, pushId ?: "", Build.MODEL, Build.BRAND, Build.VERSION.RELEASE))

    fun quickLogin(phone: String, msgCode: String, deviceId: String, pushId: String?) =
        session(api.quickLogin(phone, msgCode, deviceId, pushId ?: "", Build.MODEL, Build.BRAND, Build.VERSION.RELEASE))

    fun register(phone: String, msgCode: String, userPass: String, deviceId: String, pushId: String?) =
        session(api.register(phone, msgCode, userPass, deviceId, pushId ?: "", Build.MODEL, Build.BRAND, Build.VERSION.RELEASE))

    fun resetPass(phone: String, msgCode: String, userPass: String, deviceId: String, pushId: String?) =
        session(api.resetPass(phone, msgCode, userPass, deviceId, pushId ?: "", Build.MODEL, Build.BRAND, Build.VERSION.RELEASE))

    private fun session(call: Observable<HttpResult<Any>>) {
        call.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResultSubscriber<Any?>() {
                override fun onSuccess(data: Any?) {
                    Preference.get().setUserJsonSYNC(Gson().toJson(data))
                    success.value = true
                }
            })
    }
}
