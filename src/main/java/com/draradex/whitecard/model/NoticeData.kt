package com.draradex.whitecard.model

import com.draradex.apparms.widget.notice.Notice

/** format 1: content is HTML, otherwise a url. */
class NoticeData(val title: String, val format: Int, val content: String) : Notice {
    override fun getNoticeTitle() = title
}
