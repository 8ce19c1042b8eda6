/*
 * Reads and writes string values under the listed keys in one private SharedPreferences file.
 * Writes go through apply, so they are saved asynchronously.
 */
package com.draradex.xindaijingli.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * The offline front's local account and profile, in one SharedPreferences file.
 */
object PreferencesUtils {

    const val USERNAME = "username"
    const val PASSWORD = "password"
    const val USERKEY = "userkey"
    const val REALNAME = "realname"
    const val NAME = "name"
    const val SEX = "sex"
    const val AGE = "age"

    private const val FILE = "xdjl_user"

    private fun prefs(context: Context?): SharedPreferences =
        context!!.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * A missing key gives null.
     */
    fun getString(context: Context?, key: String): String? = prefs(context).getString(key, null)

    fun putString(context: Context?, key: String, value: String) {
        prefs(context).edit().putString(key, value).apply()
    }

    fun clearPreferences(context: Context) {
        prefs(context).edit().clear().apply()
    }
}
