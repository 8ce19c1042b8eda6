/*
 * Lists the user's bound cards in a single-fragment host and fetches them again from the lending
 * server on each resume. Tapping a card opens BankDetailFragment with the card as a parcel extra.
 * The add button opens BankCardAuthFragment.
 */
package com.draradex.whitecard.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.model.BankCardList
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request
import com.draradex.whitecard.ui.auth.BankCardAuthFragment
import com.draradex.whitecard.ui.mine.BankDetailFragment
import com.draradex.xindaijingli.base.UniqueActivity

/** The user's bound cards, reloaded on each return; a card opens its detail, "add" the card form. */
class BankcardFragment : UniqueActivity.UniFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_bank_list, container, false)

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {}

    /**
     * Sets the title and makes the add-card button visible.
     */
    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<android.widget.TextView>(R.id.title).setText(R.string.my_bank_card)
        requireView().findViewById<View>(R.id.addCard).apply {
            visibility = View.VISIBLE
            // Launched from the fragment, so Launcher starts it with fragment.startActivity.
            setOnClickListener { UniqueActivity.launcher(this@BankcardFragment, BankCardAuthFragment::class.java).execute() }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here rather than once shows a card that was added or changed on the screen
        // just closed.
        lendingApi.userBankCard().request(object : HttpResultSubscriber<BankCardList>() {
            override fun onSuccess(data: BankCardList) {
                // The answer can arrive after the view is destroyed, and without this check
                // requireView would throw.
                if (view == null) return
                // A null list shows no rows.
                showRows(requireView(), R.id.list, BankRowAdapter(data.list.orEmpty(), {
                    // Card number 6222000011112345 of type 1 gets tail_num_x filled with 2345,
                    // followed by the default_card text.
                    it.bankName to getString(R.string.tail_num_x, it.bankCardNum.takeLast(4)) +
                            if (it.type == 1) getString(R.string.default_card) else ""
                }) {
                    // The card is Parcelable, so it travels as an extra under the key
                    // bank_card_detail.
                    UniqueActivity.launcher(this@BankcardFragment, BankDetailFragment::class.java)
                        .putExtra("bank_card_detail", it).execute()
                })
            }
        })
    }
}
