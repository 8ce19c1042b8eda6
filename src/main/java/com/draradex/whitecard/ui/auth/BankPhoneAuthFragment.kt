/*
 * Binds a bank card in two steps. The get-code button sends the card number and phone from the
 * "bank_info" extra to userBankCardBind. The confirm button then sends the typed code to
 * bindConfirm, and on success the screen shows a toast, returns 10004 with bind_card_success true
 * and closes.
 */
package com.draradex.whitecard.ui.auth

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draradex.apparms.utils.ToastUtil
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.model.local.BankInfoAuth
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request
import com.draradex.whitecard.wedgit.MulEditText
import com.draradex.xindaijingli.base.UniqueActivity

/** Binds the saved card of "bank_info" with an SMS code; success returns 10004 with bind_card_success. */
class BankPhoneAuthFragment : UniqueActivity.UniFragment() {

    private var bankInfo = BankInfoAuth()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_bank_phone_auth, container, false)

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        // Without the extra, the default empty BankInfoAuth stays in place.
        extras?.getParcelable<BankInfoAuth>("bank_info")?.let { bankInfo = it }
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        val view = requireView()
        // Shows the bank name, the tail number and the phone. takeLast(4) of 6222001234 gives
        // 1234, and a number shorter than four characters is shown whole.
        view.findViewById<TextView>(R.id.cardInfo).text =
            bankInfo.bankName + " " + getString(R.string.tail_num_x, bankInfo.bankCardNum.takeLast(4)) + "\n" + bankInfo.bankPhone
        val code = view.findViewById<MulEditText>(R.id.authCode)
        code.setOnGetAuthCodeListener(object : MulEditText.OnGetAuthCodeListener {
            // The reply is not used; sending the code is the only effect.
            override fun onGetAuthClick() = lendingApi.userBankCardBind(bankInfo.bankCardNum, bankInfo.bankPhone).request { }
        })
        view.findViewById<View>(R.id.confirm).setOnClickListener {
            lendingApi.bindConfirm(code.text).request {
                // The confirm reply can arrive after the view is destroyed. In that case no toast,
                // result or finish follows.
                if (this@BankPhoneAuthFragment.view == null) return@request
                ToastUtil.showToast(R.string.bind_success)
                setResult(10004, Intent().putExtra("bind_card_success", true))
                finish()
            }
        }
    }
}
