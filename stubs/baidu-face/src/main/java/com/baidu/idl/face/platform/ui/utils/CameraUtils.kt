// Stand-in for the Baidu face SDK (a camera-driven, licensed SDK that cannot be had): camera release.
package com.baidu.idl.face.platform.ui.utils

import android.hardware.Camera

object CameraUtils {
    fun releaseCamera(camera: Camera?) {
        camera?.release()
    }
}
