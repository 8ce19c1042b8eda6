/*
 * Lists the two checks needed before borrowing and opens the screen for each. The row states come
 * from a fresh authInfo request on every onResume, so coming back from the card or face screen
 * re-reads the server state instead of keeping the old text. Back, bank card and face clicks all
 * go to onClick, which tells them apart by view id.
 */
package com.draradex.whitecard.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draradex.apparms.Launcher
import com.draradex.apparms.widget.IconTextRow
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.model.AuthInfo
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request
import com.draradex.whitecard.ui.auth.BankCardAuthFragment
import com.draradex.whitecard.ui.auth.FaceAuthActivity
import com.draradex.xindaijingli.base.UniqueActivity

/**
 * The checks a user completes before borrowing: bank card and face, each with its state from
 * Api.authInfo.
 */
class GainCreditFragment : UniqueActivity.UniFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gain_credit, container, false)
    }

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {}

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        requireView().findViewById<TextView>(R.id.title_tv).text = "申请额度"
        for (id in intArrayOf(R.id.back_img, R.id.bankAuth, R.id.faceAuth)) requireView().findViewById<View>(id).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        lendingApi.authInfo().request(object : HttpResultSubscriber<AuthInfo>() {
            override fun onSuccess(data: AuthInfo) {
                // The reply can arrive after the view is destroyed. With no view there are no rows
                // to update, so the result is dropped.
                val view = view ?: return
                // Each flag sets the row's sub-text: true shows 已认证 (verified) and false shows 去认证
                // (go and verify).
                view.findViewById<IconTextRow>(R.id.bankAuth).subText = if (data.bankCard) "已认证" else "去认证"
                view.findViewById<IconTextRow>(R.id.faceAuth).subText = if (data.face) "已认证" else "去认证"
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_img -> finish()
            R.id.bankAuth -> UniqueActivity.launcher(this, BankCardAuthFragment::class.java).execute()
            R.id.faceAuth -> Launcher.with(this, FaceAuthActivity::class.java).execute()
        }
    }
}
