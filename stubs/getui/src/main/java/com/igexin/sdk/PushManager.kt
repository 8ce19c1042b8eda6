// Stand-in for Getui's push SDK (a push service that cannot be had here): no push registration takes place.
package com.igexin.sdk

import android.content.Context

class PushManager private constructor() {

    /** The push client id; null, as before the push service has registered the device. */
    fun getClientid(context: Context): String? = null

    companion object {
        private val instance = PushManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
