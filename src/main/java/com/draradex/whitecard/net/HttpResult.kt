package com.draradex.whitecard.net

/**
 * Every answer of the lending server: status 200 is success, any other status carries a message
 * for the user.
 */
class HttpResult<out T>(val status: Int, val message: String?, val data: T?) {
    companion object {
        const val SUCCESS = 200
    }
}

class PagingResult<T>(val list: List<T>?, val total: Int)
