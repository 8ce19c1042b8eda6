package com.draradex.whitecard.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.draradex.diantongxinyong.R
import com.draradex.network.HttpHelper
import com.draradex.whitecard.model.SupportBank
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.api.Api
import com.draradex.xindaijingli.base.UniqueActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Lists the supported banks; a tap returns it under "selected_bank" with result code 12310. */
class SelectBankFragment : UniqueActivity.UniFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_bank_list, container, false)

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {}

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<android.widget.TextView>(R.id.title).setText(R.string.select_bank)
        HttpHelper.getInstance().getApi(Api::class.java).bankList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : HttpResultSubscriber<ArrayList<SupportBank>>() {
                override fun onSuccess(data: ArrayList<SupportBank>) {
                    showRows(requireView(), R.id.list, BankRowAdapter(data, { it.bankName to "" }) {
                        setResult(12310, Intent().putExtra("selected_bank", it))
                        finish()
                    })
                }
            })
    }
}
