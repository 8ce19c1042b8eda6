package com.draradex.apparms.utils

import android.content.Context
import android.os.Build
import android.provider.Settings

object AppInfo {
    /** ANDROID_ID, or a digest of the build fingerprint on a system that has none. */
    fun getDeviceHardwareId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            ?: SecurityUtil.md5Encrypt(Build.FINGERPRINT)
}
