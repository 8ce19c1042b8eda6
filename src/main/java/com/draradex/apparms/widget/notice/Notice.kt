package com.draradex.apparms.widget.notice

/**
 * One entry of a NoticeView.
 */
interface Notice {
    fun getNoticeTitle(): String
}
