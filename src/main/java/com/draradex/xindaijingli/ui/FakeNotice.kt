package com.draradex.xindaijingli.ui

import com.draradex.apparms.widget.notice.Notice

/**
 * The title joins name, amount in yuan and seconds ago; numbers print as plain integers.
 */
data class FakeNotice(var name: String, var amount: Int, var time: Int) : Notice {
    override fun getNoticeTitle(): String {
        return "${name}成功借贷${amount}元          ${time}秒前"
    }

}
