package com.draradex.whitecard.model.local

import com.draradex.xindaijingli.Preference
import com.google.gson.Gson

/**
 * The session the server gave at the last login, kept in Preference.userJson.
 */
class LocalUser(val token: String?, val phone: String?) {

    val isLogin: Boolean
        get() = !token.isNullOrEmpty()

    companion object {
        fun getUser(): LocalUser =
            Preference.get().userJson?.let { Gson().fromJson(it, LocalUser::class.java) } ?: LocalUser(null, null)
    }
}
