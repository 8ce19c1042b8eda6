/*
 * Shows one bound bank card received as a Parcelable extra and lets the user unbind it or make it
 * the default card, each only after a confirm dialog. Data moves from the extras into bankCardInfo
 * in onCreateWithExtras, then onto the views in onPostActivityCreated. A confirmed click calls
 * BindBankViewModel, whose result LiveData is observed in onPostActivityCreated. A true result
 * shows a toast and closes the screen. bankCardInfo is lateinit, so it must be set from extras
 * before onPostActivityCreated reads it.
 */
package com.draradex.whitecard.ui.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.draradex.apparms.utils.ToastUtil
import com.draradex.apparms.widget.dialog.SmartDialog
import com.draradex.whitecard.R
import com.draradex.whitecard.model.BankCardInfo
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.whitecard.ui.viewmodel.BindBankViewModel
import com.draradex.whitecard.wedgit.dialog.MessageConfirmController

class BankDetailFragment : UniqueActivity.UniFragment(), View.OnClickListener {

    /**
     * Assigned only when extras are present; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bankCardInfo: BankCardInfo
    private lateinit var bindBankViewModel: BindBankViewModel

    override fun onClick(v: View?) {
        when (v?.id) {
            com.draradex.diantongxinyong.R.id.unbind -> {
                // The dialog has a title, a message, a cancel button, no close icon and a 0.712
                // width scale. Only the positive button sends the card id, which is
                // force-unwrapped, so a null id throws.
                SmartDialog.solo(activity!!).setCustomViewController(MessageConfirmController(context!!)
                        .titleText(getString(R.string.hint))
                        .hintMsg(getString(R.string.sure_to_unbind))
                        .setNegative(getString(R.string.cancel))
                        .closeVisible(false)
                        .setPositive(getString(R.string.ok), object : MessageConfirmController.OnConfirmClickListener {
                            override fun onConfirm(dialog: SmartDialog) {
                                bindBankViewModel.unBind(bankCardInfo.id!!)
                                // The dialog is dismissed right after the request is sent; success
                                // or failure is reported later through unBindResult.
                                dialog.dismiss()
                            }
                        })).setWidthScale(0.712f).show()
            }
            com.draradex.diantongxinyong.R.id.setDefault -> {
                // Same dialog as unbind, but with the set-default message, and it calls
                // bindDefault.
                SmartDialog.solo(activity!!).setCustomViewController(MessageConfirmController(context!!)
                        .titleText(getString(R.string.hint))
                        .hintMsg(getString(R.string.sure_to_set_default))
                        .setNegative(getString(R.string.cancel))
                        .closeVisible(false)
                        .setPositive(getString(R.string.ok), object : MessageConfirmController.OnConfirmClickListener {
                            override fun onConfirm(dialog: SmartDialog) {
                                bindBankViewModel.bindDefault(bankCardInfo.id!!)
                                dialog.dismiss()
                            }
                        })).setWidthScale(0.712f).show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bank_detail, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        if (null != extras) {
            bankCardInfo = extras.getParcelable("bank_card_detail")!!
        }
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        bindBankViewModel = ViewModelProviders.of(this).get(BindBankViewModel::class.java)
        requireView().findViewById<TextView>(R.id.name).text = bankCardInfo.name
        // Only the last four characters are shown, e.g. "6222000012345678" yields "5678",
        // formatted through tail_num_x.
        requireView().findViewById<TextView>(R.id.cardNo).text = getString(R.string.tail_num_x,
                bankCardInfo.bankCardNum.substring(bankCardInfo.bankCardNum.length - 4))
        requireView().findViewById<TextView>(R.id.bankName).text = bankCardInfo.bankName
        requireView().findViewById<TextView>(R.id.phone).text = bankCardInfo.bankPhone
        // Glide.with(this) ties the icon load to this fragment's lifecycle.
        Glide.with(this).load(bankCardInfo.icon).into(requireView().findViewById<ImageView>(R.id.bankIcon))
        requireView().findViewById<TextView>(R.id.unbind).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.setDefault).setOnClickListener(this)
        // A card with type 1 gets no set-default button; INVISIBLE keeps its layout space, where
        // GONE would remove it.
        requireView().findViewById<TextView>(R.id.setDefault).visibility = if (bankCardInfo.type == 1) View.INVISIBLE else View.VISIBLE
        bindBankViewModel.unBindResult.observe(this, Observer {
            // A false result is ignored and the screen stays open.
            if (it) {
                ToastUtil.showToast(R.string.unbind_success)
                finish()
            }
        })
        bindBankViewModel.bindDefaultResult.observe(this, Observer {
            // As with unbind, only true shows the toast and closes the screen.
            if (it) {
                ToastUtil.showToast(R.string.set_success)
                finish()
            }
        })
    }
}
