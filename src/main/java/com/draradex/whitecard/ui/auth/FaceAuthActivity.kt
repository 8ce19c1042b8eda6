/*
 * Runs a camera face liveness check with the face SDK, then submits one captured face image to a
 * view model for server verification. onCreate configures the SDK and the layout, and the next
 * button sets detecting and calls startPreview, which opens the camera with this activity as
 * preview callback. Each frame goes through onPreviewFrame to a liveness strategy built on the
 * first frame after each start, and the SDK reports back through onLivenessCompletion, which
 * drives onRefreshView and, on success, upLoadImage. The authResult observer either finishes the
 * activity or resets to the retry views. stopPreview releases the camera and the strategy and
 * clears detecting, so each attempt starts again from the next button.
 */
package com.draradex.whitecard.ui.auth

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.hardware.Camera
import android.hardware.Camera.CameraInfo
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.baidu.aip.face.stat.Ast
import com.baidu.idl.face.platform.FaceConfig
import com.baidu.idl.face.platform.FaceSDKManager
import com.baidu.idl.face.platform.FaceStatusEnum
import com.baidu.idl.face.platform.FaceStatusEnum.*
import com.baidu.idl.face.platform.ILivenessStrategy
import com.baidu.idl.face.platform.ILivenessStrategyCallback
import com.baidu.idl.face.platform.LivenessTypeEnum
import com.baidu.idl.face.platform.ui.FaceSDKResSettings
import com.baidu.idl.face.platform.ui.utils.CameraUtils
import com.baidu.idl.face.platform.ui.utils.VolumeUtils
import com.baidu.idl.face.platform.ui.widget.FaceDetectRoundView
import com.baidu.idl.face.platform.utils.APIUtils
import com.baidu.idl.face.platform.utils.Base64Utils
import com.baidu.idl.face.platform.utils.CameraPreviewUtils
import com.draradex.apparms.utils.FileUtil
import com.draradex.diantongxinyong.R
import com.draradex.permission.Permission
import com.draradex.whitecard.Config
import com.draradex.whitecard.ui.base.BaseActivity
import com.draradex.xindaijingli.base.BaseViewModel
import com.draradex.whitecard.ui.viewmodel.FaceAuthViewModel

import java.util.ArrayList
import java.util.HashMap

/**
 * The activity is its own surface, preview, error, volume, liveness and click callback, so the
 * camera, the SDK, the volume receiver and the views all call back into this one instance and
 * share its fields.
 */
class FaceAuthActivity : BaseActivity(), SurfaceHolder.Callback, Camera.PreviewCallback,
    Camera.ErrorCallback, VolumeUtils.VolumeCallback, ILivenessStrategyCallback,
    View.OnClickListener {
    private lateinit var faceAuthViewModel: FaceAuthViewModel
    /**
     * Index of the opened camera, set by open and read by displayOrientation, so open must run
     * before the degree is computed.
     */
    private var mCameraId = 0
    private lateinit var mSurfaceView: SurfaceView
    private var mSurfaceHolder: SurfaceHolder? = null
    private var mVolumeReceiver: BroadcastReceiver? = null
    private var mSurfaceWidth = 0
    private var mSurfaceHeight = 0
    private var mCameraParam: Camera.Parameters? = null
    /**
     * Preview area in portrait shape, filled by startPreview with the preview height as width and
     * the preview width as height: a 1280x720 preview gives 0,0,720,1280.
     */
    private val mPreviewRect = Rect()
    private var mPreviewWidth = 0
    private var mPreviewHeight = 0
    /**
     * Degree computed in startPreview and handed to each strategy that onPreviewFrame builds.
     */
    private var mPreviewDegree = 0
    /**
     * Set by an OK liveness result and checked by both onPreviewFrame and onLivenessCompletion;
     * only a failed server verdict clears it again.
     */
    private var mIsCompletion = false
    private var mIsCreateSurface = false
    private var mDisplayWidth = 0
    private var mDisplayHeight = 0
    private lateinit var mFaceConfig: FaceConfig
    private var mTipsIcon: Drawable? = null

    /**
     * Written by onCreate, the sound button and volumeChanged, and read whenever onPreviewFrame
     * configures a new strategy.
     */
    @Volatile
    var mIsEnableSound = true
    /**
     * Null until the first frame after each start; stopPreview drops it so the next attempt gets a
     * fresh, freshly configured module.
     */
    private var mILivenessStrategy: ILivenessStrategy? = null
    private var mCamera: Camera? = null
    private var mBase64ImageMap = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The static action list and the SDK config are prepared before super.onCreate, so
        // mFaceConfig read further down already holds them.
        initLib()
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_face_auth)

        findViewById<TextView>(R.id.next).setOnClickListener(this)

        faceAuthViewModel = ViewModelProviders.of(this).get(FaceAuthViewModel::class.java)
        // authResult carries the server verdict for the image sent by upLoadImage; true shows a
        // toast and closes the screen.
        faceAuthViewModel.authResult.observe(this, Observer {
            if (it) {
                Toast.makeText(this, R.string.face_auth_success, Toast.LENGTH_LONG).show()
                finish()
            } else {
                // A failed verification clears the completion flag, stops the camera and shows the
                // retry views, so the user can start again with the next button.
                mIsCompletion = false
                stopPreview()
                findViewById<LinearLayout>(R.id.cloverView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.next).visibility = View.VISIBLE
            }
        })
        // Load states reported by the view model are forwarded to changeNetLoadState.
        faceAuthViewModel.setLoadCallback(object :BaseViewModel.LoadCallback{
            override fun loadState(loadState: Int) {
                changeNetLoadState(loadState)
            }
        })

        // The display size sizes the surface view, picks the preview size and feeds the detect
        // area in onPreviewFrame.
        val dm = DisplayMetrics()
        val manager = windowManager
        manager.defaultDisplay.getMetrics(dm)
        mDisplayWidth = dm.widthPixels
        mDisplayHeight = dm.heightPixels
        FaceSDKResSettings.initializeResId()
        mFaceConfig = FaceSDKManager.getInstance().faceConfig
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // Sound starts on only when music volume is above zero and the SDK config allows it; a
        // muted device forces it off whatever the config says.
        mIsEnableSound = if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0) {
            mFaceConfig.isSound
        } else {
            false
        }
        mSurfaceView = SurfaceView(this)
        mSurfaceHolder = mSurfaceView.holder
        mSurfaceHolder!!.setSizeFromLayout()
        // The activity is added as surface callback here; stopPreview removes it and startPreview
        // adds it back.
        mSurfaceHolder!!.addCallback(this)
        mSurfaceHolder!!.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // The surface is three quarters of the display in each direction, centred: a 1080x1920
        // display gives 810x1440.
        val param = FrameLayout.LayoutParams(
            (mDisplayWidth * 0.75f).toInt(),
            (mDisplayHeight * 0.75f).toInt(),
            Gravity.CENTER
        )
        mSurfaceView.layoutParams = param
        findViewById<FrameLayout>(R.id.surfaceLayout).addView(mSurfaceView)
        findViewById<ImageView>(R.id.liveness_sound).setImageResource(
            if (mIsEnableSound)
                R.mipmap.ic_enable_sound_ext
            else
                R.mipmap.ic_disable_sound_ext
        )

        // The sound button flips the flag and its icon; a running strategy is told at once,
        // otherwise the value is applied when onPreviewFrame builds the next one.
        findViewById<ImageView>(R.id.liveness_sound).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                mIsEnableSound = !mIsEnableSound
                findViewById<ImageView>(R.id.liveness_sound).setImageResource(if (mIsEnableSound)
                    R.mipmap.ic_enable_sound_ext
                else
                    R.mipmap.ic_disable_sound_ext)
                if (mILivenessStrategy != null) {
                    mILivenessStrategy!!.setLivenessStrategySoundEnable(mIsEnableSound)
                }
            }

        })
        mBase64ImageMap.clear()
        initPermissionGlobalConfigCallback()
    }

    /**
     * 初始化代码， 用于初始化SDK
     */
    private fun initLib() {
        // livenessList lives in the companion and outlives the activity, so it is cleared before
        // refilling; without the clear a second launch would hold fourteen actions instead of
        // seven.
        livenessList!!.clear()
        livenessList!!.add(LivenessTypeEnum.Eye)
        livenessList!!.add(LivenessTypeEnum.Mouth)
        livenessList!!.add(LivenessTypeEnum.HeadUp)
        livenessList!!.add(LivenessTypeEnum.HeadDown)
        livenessList!!.add(LivenessTypeEnum.HeadLeft)
        livenessList!!.add(LivenessTypeEnum.HeadRight)
        livenessList!!.add(LivenessTypeEnum.HeadLeftOrRight)

        // The SDK is initialised with the license ID and file name from Config before the config
        // is changed.
        FaceSDKManager.getInstance()
            .initialize(this, Config.licenseID, Config.licenseFileName)

        setFaceConfig()
    }

    /**
     * 配置类， 用于配置人脸识别的各种配置信息
     */
    private fun setFaceConfig() {
        // The config is read from the SDK singleton, changed and written back; with
        // isLivenessRandom false the actions are asked in list order, from Eye through
        // HeadLeftOrRight, and the pitch, roll and yaw limits are each 10.
        val config = FaceSDKManager.getInstance().faceConfig

        // 活体动作列表设置
        config.livenessTypeList = livenessList

        // 设置是否开启检测质量
        config.isCheckFaceQuality = true
        // 活体动作顺序随机开关
        config.isLivenessRandom = isLivenessRandom
        // 设置准确通过阀值
        config.notFaceValue = 0.6f
        // 设置模糊度阀值
        config.blurnessValue = 0.5f
        // 设置光照阀值
        config.brightnessValue = 40f
        // 设置遮挡阀值
        config.occlusionValue = 0.5f
        // 设置人脸大小最小阀值
        config.minFaceSize = 200
        // 设置人脸裁切值
        config.cropFaceValue = 400
        // 设置头部偏转角度阀值
        config.headPitchValue = 10
        config.headRollValue = 10
        config.headYawValue = 10
        // 设置线程池线程数
        config.faceDecodeNumberOfThreads = 2

        // 修改配置类
        FaceSDKManager.getInstance().faceConfig = config
    }

    /**
     * 当前页面重新回到前台时被调用
     */
    override fun onResume() {
        super.onResume()
        // Volume keys then act on the music stream that volumeChanged reads; the receiver is
        // registered only when none is held, and onStop clears it so each return registers one
        // again.
        setVolumeControlStream(AudioManager.STREAM_MUSIC)
        // 注册音量变化监听
        if (mVolumeReceiver == null) mVolumeReceiver = VolumeUtils.registerVolumeReceiver(this, this)
        // Each return to the foreground resets the top tip to the initial prompt.
        if (findViewById<TextView>(R.id.liveness_top_tips) != null) {
            findViewById<TextView>(R.id.liveness_top_tips).setText(R.string.detect_face_in)
        }
    }

    /**
     * 当前页面进入后台时被调用
     */
    override fun onPause() {
        super.onPause()
        // stopPreview also clears detecting, so after a pause the user must press next again;
        // surfaceChanged alone does not reopen the camera.
        stopPreview()
    }

    /**
     * 当前页 Activity 不可见时被调用
     */
    override fun onStop() {
        // The strategy is reset before stopPreview drops it, and the receiver is unregistered and
        // forgotten so onResume registers a new one.
        if (mILivenessStrategy != null) {
            mILivenessStrategy!!.reset()
        }
        VolumeUtils.unRegisterVolumeReceiver(this, mVolumeReceiver)
        mVolumeReceiver = null
        super.onStop()
        stopPreview()
    }

    /**
     * Any volume change overrides the sound button: sound is on exactly when music volume is above
     * zero, and a running strategy is updated too; failures are only printed.
     */
    override fun volumeChanged() {
        try {
            val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            mIsEnableSound = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0
            findViewById<ImageView>(R.id.liveness_sound).setImageResource(
                if (mIsEnableSound)
                    R.mipmap.ic_enable_sound_ext
                else
                    R.mipmap.ic_disable_sound_ext
            )
            if (mILivenessStrategy != null) {
                mILivenessStrategy!!.setLivenessStrategySoundEnable(mIsEnableSound)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 打开相机，优先使用前置摄像头
     */
    private fun open(): Camera? {
        var camera: Camera? = null
        // Returns the first front-facing camera, or camera 0 when none faces front; with two
        // cameras where index 1 faces front, the loop stops at 1 and mCameraId becomes 1.
        val mNumberOfCameras = Camera.getNumberOfCameras()
        if (mNumberOfCameras == 0) {
            return null
        }
        var i = 0
        while (i < mNumberOfCameras) {
            val cameraInfo = CameraInfo()
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                break
            }
            i += 1
        }
        // i reaches the camera count only when the loop found no front camera.
        if (i < mNumberOfCameras) {
            camera = Camera.open(i)
            mCameraId = i
        } else {
            camera = Camera.open(0)
            mCameraId = 0
        }
        return camera
    }

    /**
     * 开始预览
     */
    protected fun startPreview() {
        // stopPreview removed the surface callback, so it is added back before the camera opens.
        if (mSurfaceView.holder != null) {
            mSurfaceHolder = mSurfaceView.holder
            mSurfaceHolder!!.addCallback(this)
        }
        // open() returns null when the device has no camera, and Camera.open can throw. Either way
        // mCamera stays null and the method returns without a preview, showing the retry views.
        if (mCamera == null) {
            try {
                mCamera = open()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (mCamera == null) {
            // Clearing detecting lets the next button start another try once the retry views are
            // shown.
            detecting = false
            findViewById<LinearLayout>(R.id.cloverView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.next).visibility = View.VISIBLE
            return
        }
        // Parameters are read from the first opened camera and reused by later starts.
        if (mCameraParam == null) {
            mCameraParam = mCamera!!.parameters
        }
        mCameraParam!!.pictureFormat = ImageFormat.JPEG
        // 设置角度
        val displayDegree = displayOrientation(this)
        // The same degree rotates the on-screen preview, is stored as the rotation parameter and
        // is passed to the strategy.
        mCamera!!.setDisplayOrientation(displayDegree)
        mCameraParam!!["rotation"] = displayDegree
        mPreviewDegree = displayDegree
        // The preview size is chosen by CameraPreviewUtils from the current parameters and the
        // display size.
        val point = CameraPreviewUtils.getBestPreview(
            mCameraParam!!,
            Point(mDisplayWidth, mDisplayHeight)
        )
        mPreviewWidth = point.x
        mPreviewHeight = point.y
        if (mILivenessStrategy != null) {
            mILivenessStrategy!!.setPreviewDegree(displayDegree)
        }
        mPreviewRect[0, 0, mPreviewHeight] = mPreviewWidth
        mCameraParam!!.setPreviewSize(mPreviewWidth, mPreviewHeight)
        mCamera!!.parameters = mCameraParam
        try {
            // The preview is stopped, the callbacks set and the preview restarted, so frames reach
            // onPreviewFrame only with the parameters above applied; any failure releases the
            // camera and nulls mCamera.
            mCamera!!.setPreviewDisplay(mSurfaceHolder)
            mCamera!!.stopPreview()
            mCamera!!.setErrorCallback(this)
            mCamera!!.setPreviewCallback(this)
            mCamera!!.startPreview()
        } catch (e: RuntimeException) {
            e.printStackTrace()
            CameraUtils.releaseCamera(mCamera)
            mCamera = null
        } catch (e: Exception) {
            e.printStackTrace()
            CameraUtils.releaseCamera(mCamera)
            mCamera = null
        }
    }

    /**
     * 停止预览
     */
    protected fun stopPreview() {
        // Clearing detecting re-enables the next button and stops surfaceChanged from restarting
        // the preview.
        detecting = false
        if (mCamera != null) {
            try {
                // Callbacks are removed before stopping so no frame or error reaches the activity
                // after release; finally releases the camera even when stopping throws.
                mCamera!!.setErrorCallback(null)
                mCamera!!.setPreviewCallback(null)
                mCamera!!.stopPreview()
            } catch (e: RuntimeException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                CameraUtils.releaseCamera(mCamera)
                mCamera = null
            }
        }
        if (mSurfaceHolder != null) {
            mSurfaceHolder!!.removeCallback(this)
        }
        // Dropping the strategy makes onPreviewFrame build and configure a new one on the next
        // attempt.
        if (mILivenessStrategy != null) {
            mILivenessStrategy = null
        }
    }

    /**
     * 判断图像的偏转角度
     */
    private fun displayOrientation(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val defaultDisplay = windowManager.defaultDisplay
        val rotation = defaultDisplay.rotation
        // Screen rotation constants become degrees: ROTATION_90 gives 90, and any other value not
        // listed gives 0.
        val degrees = when (rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        var result: Int
        if (APIUtils.hasGingerbread()) {
            val cameraInfo = CameraInfo()
            Camera.getCameraInfo(mCameraId, cameraInfo)
            // Front camera: sensor 270 at rotation 0 gives (270+0)%360=270, then (360-270)%360=90.
            if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                result = (cameraInfo.orientation + degrees) % 360
                result = (360 - result) % 360
            } else {
                // Back camera: sensor 90 at rotation 90 gives (90-90+360)%360=0; adding 360 keeps
                // the value non-negative.
                result = (cameraInfo.orientation - degrees + 360) % 360
            }
        } else {
            // Without camera info the result only undoes the screen rotation: rotation 90 gives
            // 270.
            result = (0 - degrees + 360) % 360
        }
        return result
    }

    /**
     * surface 创建
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        // Only recorded here; opening the camera waits for surfaceChanged or the next button.
        mIsCreateSurface = true
    }

    /**
     * surface 状态变化， 开启预览
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        mSurfaceWidth = width
        mSurfaceHeight = height
        if (holder.surface == null) {
            return
        } else {
            // The camera is opened here only after the next button has set detecting, so surface
            // changes before that click, or after stopPreview cleared the flag, never open the
            // camera.
            if (detecting) {
                startPreview()
            }
        }
    }

    /**
     * surface 销毁
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Only the flag changes here; the camera is released by onPause, onStop and stopPreview.
        mIsCreateSurface = false
    }

    /**
     * The first frame after each start builds a strategy with the current degree, sound flag,
     * portrait mPreviewRect and a detect area from the display width and preview size, with this
     * activity as the callback that gets onLivenessCompletion; every frame is then passed to
     * livenessStrategy.
     */
    override fun onPreviewFrame(data: ByteArray, camera: Camera) {
        // Once a successful result sets mIsCompletion, later frames are dropped before they reach
        // the SDK, until the server rejects the face.
        if (mIsCompletion) {
            return
        }

        // 获取人脸检测策略管理类
        if (mILivenessStrategy == null) {
            // 实例化人脸检测策略管理类
            mILivenessStrategy = FaceSDKManager.getInstance().livenessStrategyModule
            // 设置人脸检测当前旋转角度
            mILivenessStrategy!!.setPreviewDegree(mPreviewDegree)
            // 设置是否要语音通知
            mILivenessStrategy!!.setLivenessStrategySoundEnable(mIsEnableSound)

            // 设置检测区域
            val detectRect = FaceDetectRoundView.getPreviewDetectRect(
                mDisplayWidth,
                mPreviewHeight,
                mPreviewWidth
            )
            // 设置活体动作
            mILivenessStrategy!!.setLivenessStrategyConfig(
                mFaceConfig.livenessTypeList, mPreviewRect, detectRect, this
            )
        }

        // 将视频帧交给 SDK 处理
        mILivenessStrategy!!.livenessStrategy(data)
    }

    /**
     * 检测结果的回调方法
     *
     * @param status         检测结果状态码
     * @param message        状态码对应的文本信息
     * @param base64ImageMap 检测成功后截取的人脸Base64Map集合
     */
    override fun onLivenessCompletion(
        status: FaceStatusEnum, message: String,
        base64ImageMap: HashMap<String, String>?
    ) {
        // Results after a success are ignored until a failed server verdict clears the flag.
        if (mIsCompletion) {
            return
        }
        // The view is refreshed for every status, failures and progress reports included.
        onRefreshView(status, message)
        when (status) {
            FaceStatusEnum.OK -> {
                // The flag is set even when the map is null or empty; only a non-empty map stops
                // the camera and starts the upload.
                mIsCompletion = true
                if (base64ImageMap != null && !base64ImageMap.isEmpty()) {
                    stopPreview()
                    findViewById<TextView>(R.id.next).visibility = View.VISIBLE
                    upLoadImage(base64ImageMap)
                }
            }
            // Each listed failure ends the attempt and shows the retry views; every other status
            // is a progress report and only refreshes the view.
            FaceStatusEnum.Error_Timeout,
            FaceStatusEnum.Error_DetectTimeout,
            FaceStatusEnum.Error_LivenessTimeout,
            FaceStatusEnum.Error_License,
            FaceStatusEnum.Error_Param,
            FaceStatusEnum.Error_Image,
            FaceStatusEnum.Error_Detect,
            FaceStatusEnum.Error_Liveness -> {
                stopPreview()
                findViewById<LinearLayout>(R.id.cloverView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.next).visibility = View.VISIBLE
            }
            else -> {
            }
        }
        // Called for every result that passes the guard above, whatever its status.
        Ast.getInstance().faceHit("liveness")
    }


    /**
     * 保存图片并提交人脸认证
     *
     * @param imageMap 图片集合
     */
    private fun upLoadImage(imageMap: HashMap<String, String>) {
        // bestImage0 is used when present and non-blank; otherwise the loop keeps only the last
        // entry in HashMap iteration order, which is not insertion order, so with three entries
        // only index 2 is decoded and saved.
        var imagePath = ""
        if (imageMap.containsKey("bestImage0") && !imageMap.getValue("bestImage0").isBlank()) {
            val bitmap = base64ToBitmap(imageMap.getValue("bestImage0"))
            imagePath = FileUtil.saveBitmap(this, bitmap)
        } else {
            var index = 0
            for ((_, value) in imageMap!!) {
                if (index == imageMap.size - 1) {
                    val bitmap = base64ToBitmap(value)
                    imagePath = FileUtil.saveBitmap(this, bitmap)
                }
                index++
            }
        }

        // imagePath stays empty only for an empty map, which onLivenessCompletion never passes;
        // the verdict comes back through authResult.
        faceAuthViewModel.userFaceAuth(imagePath)
    }

    /**
     * 刷新UI方法
     *
     * @param status  结果码
     * @param message 信息
     */
    private fun onRefreshView(status: FaceStatusEnum, message: String) {
        // Success statuses hide the alert, clear the bottom tip and show the success icon; action
        // prompts do the same without the icon; head-angle errors raise the alert and put the
        // message under the face circle; any other status shows its message on top with the circle
        // drawn in its active state.
        when (status) {
            FaceStatusEnum.OK, Liveness_OK, Liveness_Completion -> {
                // 关闭提示框
                onRefreshTipsView(false, message)
                // 关闭人脸框外的倒计时文本提示
                val mLivenessBottomTips =
                    findViewById<TextView>(R.id.liveness_bottom_tips)
                mLivenessBottomTips.text = ""
                // 关闭人脸框内的圆形渐变色进度条
                val faceRoundView = findViewById<FaceDetectRoundView>(R.id.faceRound)

                // 设置初始状态颜色
                faceRoundView!!.processDrawState(false)
                // 显示成功图标
                onRefreshSuccessView(true)
            }
            Detect_DataNotReady, Liveness_Eye, Liveness_Mouth, Liveness_HeadUp, Liveness_HeadDown, Liveness_HeadLeft, Liveness_HeadRight, Liveness_HeadLeftRight -> {
                onRefreshTipsView(false, message)
                // 关闭人脸框外的倒计时文本提示
                val mLivenessBottomTips =
                    findViewById<TextView>(R.id.liveness_bottom_tips)
                mLivenessBottomTips.text = ""
                // 关闭人脸框内的圆形渐变色进度条
                val faceRoundView = findViewById<FaceDetectRoundView>(R.id.faceRound)

                // 设置初始状态颜色
                faceRoundView!!.processDrawState(false)
                onRefreshSuccessView(false)
            }
            // Only these angle statuses turn the top tip into the warning style and fill the
            // bottom tip.
            Detect_PitchOutOfUpMaxRange, Detect_PitchOutOfDownMaxRange, Detect_PitchOutOfLeftMaxRange, Detect_PitchOutOfRightMaxRange -> {
                // 开启提示框
                onRefreshTipsView(true, message)
                // 在人脸框外显示角度异常提示信息
                val mLivenessBottomTips =
                    findViewById<TextView>(R.id.liveness_bottom_tips)
                mLivenessBottomTips.text = message
                // 设置人脸框内的圆形渐变色进度条颜色
                val faceRoundView = findViewById<FaceDetectRoundView>(R.id.faceRound)
                faceRoundView!!.processDrawState(true)
                onRefreshSuccessView(false)
            }
            else -> {
                // 默认显示相关的提示
                onRefreshTipsView(false, message)
                // 关闭人脸框外的倒计时文本提示
                val mLivenessBottomTips =
                    findViewById<TextView>(R.id.liveness_bottom_tips)
                mLivenessBottomTips.text = ""
                // 设置人脸框内的圆形渐变色进度条颜色
                val faceRoundView = findViewById<FaceDetectRoundView>(R.id.faceRound)
                faceRoundView!!.processDrawState(true)
                onRefreshSuccessView(false)
            }
        }
    }

    private fun onRefreshTipsView(isAlert: Boolean, message: String) {
        if (isAlert) {
            // The warning icon is loaded once and scaled to 70 percent: a 40x40 minimum size gives
            // bounds of 28x28.
            if (mTipsIcon == null) {
                mTipsIcon = resources.getDrawable(R.mipmap.ic_warning)
                mTipsIcon!!.setBounds(
                    0, 0, (mTipsIcon!!.minimumWidth * 0.7f).toInt(),
                    (mTipsIcon!!.minimumHeight * 0.7f).toInt()
                )
                findViewById<TextView>(R.id.liveness_top_tips).compoundDrawablePadding = 15
            }
            findViewById<TextView>(R.id.liveness_top_tips)
                .setBackgroundResource(R.drawable.bg_tips)
            findViewById<TextView>(R.id.liveness_top_tips).setText(R.string.detect_standard)
            findViewById<TextView>(R.id.liveness_top_tips)
                .setCompoundDrawables(mTipsIcon, null, null, null)
        } else {
            findViewById<TextView>(R.id.liveness_top_tips)
                .setBackgroundResource(R.drawable.bg_tips_no)
            findViewById<TextView>(R.id.liveness_top_tips)
                .setCompoundDrawables(null, null, null, null)
            // An empty message keeps the previous top text.
            if (!TextUtils.isEmpty(message)) {
                findViewById<TextView>(R.id.liveness_top_tips).text = message
            }
        }
    }

    private fun onRefreshSuccessView(isShow: Boolean) {
        val imageView =
            findViewById<ImageView>(R.id.liveness_success_image)
        // The tag marks that the icon was already placed, so the margins are computed only on the
        // first call.
        if (imageView.tag == null) {
            val view =
                findViewById<FaceDetectRoundView>(R.id.faceRound)
            val rect = view.faceRoundRect
            val params = imageView.layoutParams as RelativeLayout.LayoutParams
            // The icon is centred on the face circle's top edge: centerX 540, top 300 and a
            // 100x100 icon give margins 490 and 250.
            params.setMargins(
                rect.centerX() - imageView.width / 2, rect.top - imageView.height /
                        2, 0, 0
            )
            imageView.layoutParams = params
            imageView.tag = "setlayout"
        }
        if (isShow) {
            imageView.visibility = View.VISIBLE
        } else {
            imageView.visibility = View.INVISIBLE
        }
    }

    /**
     * 视频流影像回调的错误码信息，不做处理
     */
    override fun onError(error: Int, camera: Camera) {}

    /**
     * livenessList and isLivenessRandom belong to the class, not an instance, so every launch of
     * this activity and setFaceConfig read the same values.
     */
    companion object {
        val TAG = FaceAuthActivity::class.java.simpleName

        var livenessList = ArrayList<LivenessTypeEnum>()
        var isLivenessRandom = false

        /**
         * base64码生成bitmap
         */
        private fun base64ToBitmap(base64Data: String): Bitmap {
            // The SDK images arrive as Base64 text; they are decoded without line wrapping and the
            // bytes turned into a bitmap for FileUtil.saveBitmap.
            val bytes = Base64Utils.decode(base64Data, Base64.NO_WRAP)
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }
    }

    /**
     * True from the next click until stopPreview or a failed camera open; startPreview runs from
     * surfaceChanged only while it is set.
     */
    private var detecting = false
    /**
     * The click handler carries a Permission annotation that lists the camera permission.
     */
    @Permission(permissions = [Manifest.permission.CAMERA])
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next -> {
                // The flag blocks a second start while detection runs. stopPreview, or a camera that
                // cannot be opened, clears it.
                if (!detecting){
                    detecting = true
                    // The retry views hide while detection runs and come back on failure or a
                    // rejected face.
                    findViewById<LinearLayout>(R.id.cloverView).visibility = View.GONE
                    findViewById<TextView>(R.id.next).visibility = View.GONE
                    startPreview()
                }
            }
        }
    }
}
