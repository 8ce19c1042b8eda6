// Stand-in for the Baidu face SDK (a camera-driven, licensed SDK that cannot be had): camera release and volume-change callbacks.
package com.baidu.idl.face.platform.ui.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.Camera

object CameraUtils {
    fun releaseCamera(camera: Camera?) {
        camera?.release()
    }
}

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
