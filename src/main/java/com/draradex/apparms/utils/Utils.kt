package com.draradex.apparms.utils

import android.content.Context

/**
 * Holds the application context, set once at app start.
 */
object Utils {

    private var appContext: Context? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getContext(): Context? = appContext
}
