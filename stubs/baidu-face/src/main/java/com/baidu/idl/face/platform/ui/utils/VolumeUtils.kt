// Stand-in for the Baidu face SDK (a camera-driven, licensed SDK that cannot be had): volume-change callbacks.
package com.baidu.idl.face.platform.ui.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

object VolumeUtils {
    interface VolumeCallback {
        fun volumeChanged()
    }

    fun registerVolumeReceiver(context: Context, callback: VolumeCallback): BroadcastReceiver {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) = callback.volumeChanged()
        }
        context.registerReceiver(receiver, IntentFilter("android.media.VOLUME_CHANGED_ACTION"))
        return receiver
    }

    fun unRegisterVolumeReceiver(context: Context, receiver: BroadcastReceiver?) {
        receiver?.let { context.unregisterReceiver(it) }
    }
}
