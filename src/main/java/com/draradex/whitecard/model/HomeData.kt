package com.draradex.whitecard.model

/** type: 0 checks to do, 1 can borrow (loans), 2/3 under review (3 with progress), 4 lent, 5 overdue. */
class HomeData(
    val type: Int, val loans: List<Double>, val url: String?, val payment: String, val repaymentDate: Long,
    val arrivalTime: String, val exceedFee: String, val exceedDays: String, val orderNumber: String,
    val progress: List<OrderProgress>?
)

/** One step an order has passed, at time (ms). */
class OrderProgress(val title: String, val time: Long)
