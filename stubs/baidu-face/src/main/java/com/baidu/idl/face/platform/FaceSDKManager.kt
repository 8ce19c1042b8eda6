// Stand-in for the Baidu face SDK (a camera-driven, licensed SDK that cannot be had): no licence can be had, so every liveness run reports Error_License.
package com.baidu.idl.face.platform

import android.content.Context
import android.graphics.Rect

enum class LivenessTypeEnum { Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight, HeadLeftOrRight }

enum class FaceStatusEnum {
    OK, Error_Timeout, Error_DetectTimeout, Error_LivenessTimeout, Error_License, Error_Param, Error_Image,
    Error_Detect, Error_Liveness, Liveness_OK, Liveness_Completion, Detect_DataNotReady, Liveness_Eye,
    Liveness_Mouth, Liveness_HeadUp, Liveness_HeadDown, Liveness_HeadLeft, Liveness_HeadRight, Liveness_HeadLeftRight,
    Detect_PitchOutOfUpMaxRange, Detect_PitchOutOfDownMaxRange, Detect_PitchOutOfLeftMaxRange, Detect_PitchOutOfRightMaxRange
}

class FaceConfig {
    var livenessTypeList: List<LivenessTypeEnum> = ArrayList()
    var isCheckFaceQuality = false
    var isLivenessRandom = false
    var notFaceValue = 0f
    var blurnessValue = 0f
    var brightnessValue = 0f
    var occlusionValue = 0f
    var minFaceSize = 0
    var cropFaceValue = 0
    var headPitchValue = 0
    var headRollValue = 0
    var headYawValue = 0
    var faceDecodeNumberOfThreads = 0
    val isSound = true
}

interface ILivenessStrategyCallback {
    fun onLivenessCompletion(status: FaceStatusEnum, message: String, base64ImageMap: HashMap<String, String>?)
}

interface ILivenessStrategy {
    fun setLivenessStrategySoundEnable(enable: Boolean)
    fun reset()
    fun setPreviewDegree(degree: Int)
    fun setLivenessStrategyConfig(types: List<LivenessTypeEnum>, previewRect: Rect, detectRect: Rect, callback: ILivenessStrategyCallback)
    fun livenessStrategy(frame: ByteArray)
}

class FaceSDKManager private constructor() {
    var faceConfig = FaceConfig()

    /** The licence check: it refuses whatever id and file it is given. */
    fun initialize(context: Context, licenseID: String, licenseFileName: String) {}

    val livenessStrategyModule: ILivenessStrategy
        get() = object : ILivenessStrategy {
            private var callback: ILivenessStrategyCallback? = null
            override fun setLivenessStrategySoundEnable(enable: Boolean) {}
            override fun reset() {}
            override fun setPreviewDegree(degree: Int) {}
            override fun setLivenessStrategyConfig(types: List<LivenessTypeEnum>, previewRect: Rect, detectRect: Rect, callback: ILivenessStrategyCallback) {
                this.callback = callback
            }
            override fun livenessStrategy(frame: ByteArray) {
                // Every frame ends the run at once with Error_License and no images. The SDK's
                // real strategy inspects frames and reports liveness steps before it completes.
                callback?.onLivenessCompletion(FaceStatusEnum.Error_License, "人脸识别授权失败", null)
            }
        }

    companion object {
        private val instance = FaceSDKManager()

        fun getInstance() = instance
    }
}
