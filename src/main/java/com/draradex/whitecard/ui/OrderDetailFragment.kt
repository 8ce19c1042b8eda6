/*
 * Shows one order's fields. The order number comes from the "order_num" extra, and the detail is
 * fetched once the view exists. Each field is then written into the IconTextRow with the matching
 * id.
 */
package com.draradex.whitecard.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draradex.apparms.utils.DateUtil
import com.draradex.apparms.widget.IconTextRow
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request
import com.draradex.xindaijingli.base.UniqueActivity

/** Shows the order named by "order_num". */
class OrderDetailFragment : UniqueActivity.UniFragment() {

    private var orderNum = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_order_detail, container, false)

    override fun onCreateWithExtras(savedInstanceState: Bundle?, extras: Bundle?) {
        // A missing extra leaves an empty order number, which is still sent in the detail request.
        orderNum = extras?.getString("order_num") ?: ""
    }

    override fun onPostActivityCreated(savedInstanceState: Bundle?) {
        val view = requireView()
        view.findViewById<TextView>(R.id.title_tv).text = "订单详情"
        view.findViewById<View>(R.id.back_img).setOnClickListener { finish() }
        lendingApi.orderDetail(orderNum).request { detail ->
            detail ?: return@request
            // Pairs each row id with its text. Amounts get the 元 suffix and days the 天 suffix, so
            // a loan of "500" for 7 days reads 500元 and 7天. The bank reads name(尾号 plus
            // bankNumber), and both dates use the slash format without the hour.
            mapOf(
                R.id.orderNumber to detail.orderNumber, R.id.orderStatus to detail.status,
                R.id.orderLoan to detail.loan + "元", R.id.orderDays to "${detail.days}天",
                R.id.orderObtain to detail.obtain + "元", R.id.orderBank to "${detail.bankName}(尾号${detail.bankNumber})",
                R.id.orderCreateTime to DateUtil.format(detail.createTime, DateUtil.FORMAT_SPECIAL_SLASH_NO_HOUR),
                R.id.orderRepaymentDate to DateUtil.format(detail.repaymentDate, DateUtil.FORMAT_SPECIAL_SLASH_NO_HOUR),
                R.id.orderPayment to detail.payment + "元"
            ).forEach { (id, text) -> view.findViewById<IconTextRow>(id).setSubText(text) }
        }
    }
}
