package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.draradex.whitecard.model.SelectPayInfo
import com.draradex.xindaijingli.base.BaseViewModel
import com.draradex.xindaijingli.net.LOAD_SUCCESS

/** Repayment: the accounts to pay from, the order check, the SMS code and its confirmation (LOAD_SUCCESS once paid). */
class RepaymentViewModel : BaseViewModel() {
    val payBankList = MutableLiveData<SelectPayInfo>()
    val checkOrderResult = MutableLiveData<Boolean>()

    fun getPayBankList_2() = homeApi.getPayBankList().homeCall { payBankList.value = it }

    fun checkOrder(orderNumber: String, bankCardNum: String) =
        homeApi.checkOrder(orderNumber, bankCardNum).homeCall { checkOrderResult.value = true }

    fun repayment(orderNumber: String, bankCardNum: String) = homeApi.repaymentPay(orderNumber, bankCardNum).homeCall { }

    fun payConfirm(code: String) = homeApi.payConfirm(code).homeCall { proceessLoadStatus(LOAD_SUCCESS) }
}
