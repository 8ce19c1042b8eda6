/*
 * Puts three server calls behind LiveData: saving the bank card form, looking up a bank by card
 * number and uploading a card photo. The save and photo calls go through load, which sets LOADING
 * before the request and LOAD_SUCCESS or LOAD_ERROR after it. The lookup reports no load status.
 */
package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.draradex.whitecard.model.BankCardData
import com.draradex.whitecard.model.SupportBank
import com.draradex.whitecard.model.local.BankInfoAuth
import com.draradex.whitecard.net.HttpResult
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request
import com.draradex.xindaijingli.base.BaseViewModel
import com.draradex.xindaijingli.net.LOADING
import com.draradex.xindaijingli.net.LOAD_ERROR
import com.draradex.xindaijingli.net.LOAD_SUCCESS
import com.draradex.xindaijingli.net.MedialType
import io.reactivex.Observable
import okhttp3.RequestBody
import java.io.File

/** Saves the card form, looks a bank up by card number and reads a card photo on the server. */
class BankCardAuthViewModel : BaseViewModel() {

    val saveState = MutableLiveData<Boolean>()
    /**
     * Null both when the lookup fails and when the server returns no bank, so observers cannot
     * tell the two cases apart.
     */
    val cardData = MutableLiveData<SupportBank?>()
    val bankCardData = MutableLiveData<BankCardData>()

    fun saveUserBankCard(info: BankInfoAuth) = with(info) {
        // with(info) reads name, bankCode and the other fields from info. saveState becomes true
        // on any success, whatever data the reply carries.
        load(lendingApi.saveUserBankCard(name, bankCode, bankCardNum, bankPhone, bankName)) { saveState.value = true }
    }

    fun getBankByBankNum(bankNum: String) {
        lendingApi.getBankByBankNum(bankNum).request(object : HttpResultSubscriber<SupportBank?>() {
            override fun onSuccess(data: SupportBank?) {
                cardData.value = data
            }

            override fun onFailure(message: String?) {
                cardData.value = null
            }
        })
    }

    fun authBankCard(photoPath: String) {
        val file = File(photoPath)
        val part = RequestBody.create(MedialType.MULTIPART_FORM_DATA, file)
        // The map key embeds quotes so that, when placed in a quoted part name, it yields the name
        // file plus the file's own name. For /sdcard/card.jpg the key is file";
        // filename="card.jpg.
        load(lendingApi.userBankCardAuth(mapOf("file\"; filename=\"${file.name}" to part))) { bankCardData.value = it }
    }

    private fun <T> load(call: Observable<HttpResult<T>>, done: (T?) -> Unit) {
        processLoadStatus(LOADING)
        call.request(object : HttpResultSubscriber<T?>() {
            override fun onSuccess(data: T?) {
                processLoadStatus(LOAD_SUCCESS)
                // The status is set before done runs, so observers see LOAD_SUCCESS before the
                // result LiveData changes.
                done(data)
            }

            override fun onFailure(message: String?) {
                processLoadStatus(LOAD_ERROR)
                // The base failure handling still runs after LOAD_ERROR is posted.
                super.onFailure(message)
            }
        })
    }
}
