// Stand-in for the Baidu face SDK (a camera-driven, licensed SDK that cannot be had): the SDK's own tip sounds and texts, which it has none of.
package com.baidu.idl.face.platform.ui

object FaceSDKResSettings {
    fun initializeResId() {}
}
