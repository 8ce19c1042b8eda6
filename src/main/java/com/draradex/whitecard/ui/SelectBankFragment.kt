/*
 * Fetches the supported banks once the view exists and shows them as rows. Tapping a row sets
 * result code 12310, with that SupportBank under "selected_bank", and closes the screen.
 */
package com.draradex.whitecard.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.model.SupportBank
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request
import com.draradex.xindaijingli.base.UniqueActivity

/** Lists the supported banks; a tap returns it under "selected_bank" with result code 12310. */
class SelectBankFragment : UniqueActivity.UniFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_bank_list, container, false)

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {}

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<android.widget.TextView>(R.id.title).setText(R.string.select_bank)
        lendingApi.bankList().request(object : HttpResultSubscriber<ArrayList<SupportBank>>() {
            override fun onSuccess(data: ArrayList<SupportBank>) {
                // A reply that arrives after the view is gone is ignored.
                val view = view ?: return
                // Each bank's row gets its bankName as the first text and an empty second text.
                showRows(view, R.id.list, BankRowAdapter(data, { it.bankName to "" }) {
                    // The result uses 12310, not RESULT_OK, so a caller's onActivityResult has to
                    // compare against 12310.
                    setResult(12310, Intent().putExtra("selected_bank", it))
                    finish()
                })
            }
        })
    }
}
