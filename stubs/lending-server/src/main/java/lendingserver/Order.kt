// Stand-in for the lending server (cannot be had): a loan order. state: 0 under review, 1 approved, 2 lent.
package lendingserver

class Order(val number: String, val loan: Double, val bankName: String, val bankCardNum: String, val createTime: Long) {
    var state = 0
    var due = 0L
    var payCard: String? = null
    var paid = false
    var paidAt = 0L
    val progress = arrayListOf(Step("提交申请", createTime))

    class Step(val title: String, val time: Long)
}
