/*
 * Formats epoch milliseconds as text in the Chinese locale, using a pattern such as one of the two
 * date constants.
 */
package com.draradex.apparms.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    const val FORMAT_DATE_ARENA = "yyyy-MM-dd"
    const val FORMAT_SPECIAL_SLASH_NO_HOUR = "yyyy/MM/dd"

    fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
}
