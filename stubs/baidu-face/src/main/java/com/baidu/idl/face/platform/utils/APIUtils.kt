// Stand-in for the Baidu face SDK (a camera-driven, licensed SDK that cannot be had): API-level, Base64 and preview-size helpers.
package com.baidu.idl.face.platform.utils

import android.graphics.Point
import android.hardware.Camera
import android.os.Build
import android.util.Base64

object APIUtils {
    fun hasGingerbread() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
}

object Base64Utils {
    fun decode(text: String, flags: Int): ByteArray = Base64.decode(text, flags)
}

object CameraPreviewUtils {
    /** The largest supported preview size no wider than the screen's long side. */
    fun getBestPreview(parameters: Camera.Parameters, screen: Point): Point {
        val size = parameters.supportedPreviewSizes.filter { it.width <= maxOf(screen.x, screen.y) }
            .maxByOrNull { it.width * it.height } ?: parameters.previewSize
        return Point(size.width, size.height)
    }
}
