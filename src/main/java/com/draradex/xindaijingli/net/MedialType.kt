/*
 * Parses two OkHttp media types once; they are nullable because MediaType.parse can return null.
 */
package com.draradex.xindaijingli.net

import okhttp3.MediaType

class MedialType {
    companion object {
        val JSON_TYPE: MediaType? = MediaType.parse("application/json; charset=utf-8")
        val MULTIPART_FORM_DATA: MediaType? = MediaType.parse("multipart/form-data")
    }
}
