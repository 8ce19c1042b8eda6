/*
 * Collects bank card details (holder name, card number, bank and phone) and hands them on to
 * BankPhoneAuthFragment. MoxieConfigViewModel's config fills in the name and phone. The card
 * number and bank come from a camera photo sent to authBankCard, or from a typed number sent to
 * getBankByBankNum, both answered through bankCardData. The bank can also come from
 * SelectBankFragment's result or from cardData, both through setBankInfo. bankInfoAuth is the
 * shared record: those bank paths write its bankCode, the next tap copies the other fields from
 * the views and saves it, and saveState then launches the phone step with it.
 */
package com.draradex.whitecard.ui.auth

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.draradex.apparms.utils.ValidationWatcher
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.model.BankCardData
import com.draradex.whitecard.model.MoxieConfig
import com.draradex.whitecard.model.SupportBank
import com.draradex.whitecard.model.local.BankInfoAuth
import com.draradex.whitecard.ui.SelectBankFragment
import com.draradex.whitecard.ui.base.BaseActivity
import com.draradex.xindaijingli.base.BaseViewModel
import com.draradex.xindaijingli.base.UniqueActivity
import com.draradex.whitecard.ui.viewmodel.BankCardAuthViewModel
import com.draradex.whitecard.ui.viewmodel.MoxieConfigViewModel

class BankCardAuthFragment : UniqueActivity.UniFragment(), View.OnClickListener {
    /**
     * Both view models are created in onPostActivityCreated, so clicks and activity results must
     * not arrive before it runs, or these lateinit reads throw.
     */
    private lateinit var bankCardAuthViewModel: BankCardAuthViewModel
    private lateinit var moxieConfigViewModel: MoxieConfigViewModel
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.takePhoto -> {
                // The photo comes back under CHOOSE_REQUEST. onActivityResult sends its path to
                // authBankCard, and the bankCardData observer then fills in the card fields.
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
            // The chosen bank returns under REQUEST_SELECT_BANK with result code 12310 and a
            // parcelable selected_bank extra, handled in onActivityResult.
            R.id.bank -> {
                UniqueActivity
                    .launcher(this, SelectBankFragment::class.java)
                    .execute(this, REQUEST_SELECT_BANK)
            }
            R.id.next -> {
                // The name is read from the view, not from realName, so a user edit wins. The bank
                // name is not trimmed, unlike the other three fields. bankCode is left as the last
                // bank path set it.
                bankInfoAuth.apply {
                    name = requireView().findViewById<TextView>(R.id.name).text.toString().trim()
                    bankCardNum = requireView().findViewById<EditText>(R.id.cardNo).text.toString().trim()
                    bankPhone = requireView().findViewById<EditText>(R.id.phone).text.toString().trim()
                    bankName = requireView().findViewById<TextView>(R.id.bankName).text.toString()
                    bankCardAuthViewModel.saveUserBankCard(bankInfoAuth)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bank_card_auth, container, false)
    }

    /**
     * Lives for the whole screen, so a bankCode set by an earlier lookup stays until another
     * lookup or setBankInfo replaces it.
     */
    private var bankInfoAuth = BankInfoAuth()
    /**
     * Starts from the real_name extra, missing key giving the default, and is replaced by
     * config.name whenever the config emits.
     */
    private var realName = ""
    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        extras?.let {
            realName = it.getString("real_name", "")
        }
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        bankCardAuthViewModel = ViewModelProviders.of(this).get(BankCardAuthViewModel::class.java)
        moxieConfigViewModel = ViewModelProviders.of(this).get(MoxieConfigViewModel::class.java)
        // Each emission overwrites both name and phone fields, replacing anything the user typed
        // there.
        moxieConfigViewModel.config.observe(this, Observer { config ->
            this.realName = config.name
            requireView().findViewById<TextView>(R.id.name).text = this.realName
            requireView().findViewById<EditText>(R.id.phone).setText(config.phone)
        })

        bankCardAuthViewModel.setLoadCallback(object : BaseViewModel.LoadCallback {
            override fun loadState(loadState: Int) {
                var activity = activity
                // Load states are shown only when the host is a BaseActivity; otherwise they are
                // dropped.
                if (activity !is BaseActivity) return
                activity.changeNetLoadState(loadState)
            }
        })
        bankCardAuthViewModel.bankCardData.observe(this, Observer { bankCardData ->
            var cardNo = StringBuilder()
            for (ch in bankCardData.bank_card_number) {
                if (!ch.isWhitespace()) {
                    cardNo.append(ch)
                }
            }
            // setText fires the cardNo watchers. With 16 digits, more than 14, that triggers
            // another getBankByBankNum lookup, and the enable check runs again.
            requireView().findViewById<EditText>(R.id.cardNo).setText(cardNo.toString())
            requireView().findViewById<TextView>(R.id.bankName).text = bankCardData.bank_name
            Glide.with(this).load(bankCardData.bank_icon).into(requireView().findViewById<ImageView>(R.id.bankIcon))
            // Keeps the code of the recognised bank so the saved record matches the bank name
            // shown.
            bankInfoAuth.bankCode = bankCardData.bank_code
        })

        // 银行卡信息保存成功
        bankCardAuthViewModel.saveState.observe(this, Observer {
            // The phone step reports back under AUTH_BANK_CARD; a 10004 result with
            // bind_card_success closes this screen too.
            UniqueActivity.launcher(this, BankPhoneAuthFragment::class.java)
                .putExtra("bank_info", bankInfoAuth)
                .execute(this, AUTH_BANK_CARD)
        })

        // Enable "next" only when all fields are filled in
        var
                // isBlank treats whitespace-only text as empty. One watcher instance is shared by
                // all four fields, so a change in any of them rechecks all of them. It runs only
                // on text changes, not at setup.
                watcher = object : ValidationWatcher() {
            override fun afterTextChanged(s: Editable?) {
                requireView().findViewById<TextView>(R.id.next).isEnabled =
                    !requireView().findViewById<TextView>(R.id.name).text.toString()
                        .isBlank() &&
                            !requireView().findViewById<EditText>(R.id.cardNo)
                                .text.toString()
                                .isBlank() &&
                            !requireView().findViewById<TextView>(R.id.bankName).text.toString()
                                .isBlank() &&
                            !requireView().findViewById<EditText>(R.id.phone)
                                .text.toString()
                                .isBlank()
            }
        }
        //当输入银行卡后自动查询银行卡信息填充
        requireView().findViewById<EditText>(R.id.cardNo)
            .addTextChangedListener(object : ValidationWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // The first lookup fires at the 15th character, and each further change at
                    // that length or above sends another lookup.
                    if (s != null && s.length > 14) {
                        bankCardAuthViewModel.getBankByBankNum(s.toString())
                    }
                }
            })
        requireView().findViewById<TextView>(R.id.name).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.cardNo).addTextChangedListener(watcher)
        requireView().findViewById<TextView>(R.id.bankName).addTextChangedListener(watcher)
        requireView().findViewById<EditText>(R.id.phone).addTextChangedListener(watcher)

        requireView().findViewById<ImageView>(R.id.takePhoto).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.bank).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.next).setOnClickListener(this)

        // Set after the watcher is attached, so this also triggers the enable check.
        requireView().findViewById<TextView>(R.id.name).text = realName
        // A null value reaches setBankInfo and clears the bank selection.
        bankCardAuthViewModel.cardData.observe(this, Observer<SupportBank?> {
            setBankInfo(it)
        })
    }

    /**
     * The non-null branch shows the bank's icon, name and code. The null branch hides the icon,
     * blanks the bank name and sets bankCode to "0". Blanking the name fires the watcher, which
     * disables next.
     */
    private fun setBankInfo(bank: SupportBank?) {
        if (bank != null) {
            requireView().findViewById<ImageView>(R.id.bankIcon).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.bankName).text = bank.bankName
            Glide.with(this).load(bank.icon).into(requireView().findViewById(R.id.bankIcon))
            bankInfoAuth.bankCode = bank.bankCode
        } else {
            requireView().findViewById<ImageView>(R.id.bankIcon).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.bankName).text = ""
            Glide.with(this).load("").into(requireView().findViewById(R.id.bankIcon))
            bankInfoAuth.bankCode = "0"

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the camera request is handled on RESULT_OK. The other two requests are recognised
        // by their own result codes, 10004 and 12310.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Only the first selected item is used, since the camera returns a single
                    // photo.
                    val path = selectList[0].path
                    bankCardAuthViewModel.authBankCard(path)

                }
            }
        } else if (requestCode == AUTH_BANK_CARD && resultCode == 10004) {
            if (data != null && data.getBooleanExtra("bind_card_success", false)) {
                // Closes this step once the phone step reports a successful binding; otherwise the
                // user stays here to retry.
                finish()
            }
        } else if (requestCode == REQUEST_SELECT_BANK && resultCode == 12310 && data != null) {
            setBankInfo(data.getParcelableExtra("selected_bank"))
        }
    }

    companion object {
        /**
         * These request codes are distinct from each other and from the camera code CHOOSE_REQUEST, which
         * onActivityResult relies on.
         */
        const val REQUEST_SELECT_BANK = 10001
        /**
         * Request code for BankPhoneAuthFragment.
         */
        const val AUTH_BANK_CARD = 10003
    }
}
