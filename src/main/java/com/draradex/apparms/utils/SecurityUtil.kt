package com.draradex.apparms.utils

import java.security.MessageDigest

object SecurityUtil {
    /** Lower-case hex MD5 of the UTF-8 text. */
    fun md5Encrypt(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
