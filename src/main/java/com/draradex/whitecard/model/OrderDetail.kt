/*
 * A plain holder of one order's fields. days is an Int, createTime and repaymentDate are Longs,
 * and the rest are strings.
 */
package com.draradex.whitecard.model

class OrderDetail(
    val orderNumber: String, val status: String, val loan: String, val days: Int, val obtain: String, val payment: String,
    val bankName: String, val bankNumber: String, val createTime: Long, val repaymentDate: Long
)
