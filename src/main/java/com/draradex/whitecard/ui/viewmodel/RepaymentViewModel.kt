/*
 * Wraps the repayment calls. getPayBankList fills payBankList, and checkOrder posts true to
 * checkOrderResult. repayment sends the order and card number, and its reply is not used.
 * payConfirm posts LOAD_SUCCESS once the code is accepted.
 */
package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.draradex.whitecard.model.SelectPayInfo
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request
import com.draradex.xindaijingli.base.BaseViewModel
import com.draradex.xindaijingli.net.LOAD_SUCCESS

/** Repayment: the accounts to pay from, the order check, the SMS code and its confirmation (LOAD_SUCCESS once paid). */
class RepaymentViewModel : BaseViewModel() {
    val payBankList = MutableLiveData<SelectPayInfo>()
    val checkOrderResult = MutableLiveData<Boolean>()

    fun getPayBankList() = lendingApi.getPayBankList().request { payBankList.value = it }

    fun checkOrder(orderNumber: String, bankCardNum: String) =
        lendingApi.checkOrder(orderNumber, bankCardNum).request { checkOrderResult.value = true }

    fun repayment(orderNumber: String, bankCardNum: String) = lendingApi.repaymentPay(orderNumber, bankCardNum).request { }

    fun payConfirm(code: String) = lendingApi.payConfirm(code).request { processLoadStatus(LOAD_SUCCESS) }
}
