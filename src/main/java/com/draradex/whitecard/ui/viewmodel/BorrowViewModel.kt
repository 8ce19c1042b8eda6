package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.draradex.whitecard.model.LoanDetail
import com.draradex.whitecard.net.HttpResult
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request
import com.draradex.xindaijingli.base.BaseViewModel
import com.draradex.xindaijingli.net.LOAD_SUCCESS

/** Loan terms for an amount, and the loan order: LOAD_SUCCESS once placed, shouldSetDefault when a default card is missing. */
class BorrowViewModel : BaseViewModel() {
    val shouldSetDefault = MutableLiveData<Boolean>()

    fun loanDetail(loan: String): LiveData<LoanDetail> =
        MutableLiveData<LoanDetail>().also { detail -> lendingApi.loanDetail(loan).request { detail.value = it } }

    fun borrow(loan: String) = lendingApi.orderLoan(loan).request(object : HttpResultSubscriber<Any?>() {
        override fun onNext(result: HttpResult<Any?>) =
            if (result.status == NEED_DEFAULT_CARD) shouldSetDefault.setValue(true) else super.onNext(result)

        override fun onSuccess(data: Any?) = processLoadStatus(LOAD_SUCCESS)
    })

    companion object {
        /** The server's status for "set a default bank card first". */
        const val NEED_DEFAULT_CARD = 1001
    }
}
