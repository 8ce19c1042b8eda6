/*
 * Drives FaceAuthActivity under Robolectric, with a front camera registered and a LendingServer
 * started for each test. In one scenario, face detection first fails with the licence error and
 * shows the retry controls. A liveness result uploaded while logged out is then rejected with a
 * login prompt, and detection fails again. After logging back in, the same kind of result finishes
 * the activity with the success toast.
 */
package com.draradex.whitecard

import android.graphics.Bitmap
import android.hardware.Camera
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.baidu.idl.face.platform.FaceStatusEnum
import com.draradex.diantongxinyong.R
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.ui.auth.FaceAuthActivity
import com.draradex.xindaijingli.click
import com.draradex.xindaijingli.lastToast
import com.draradex.xindaijingli.start
import lendingserver.LendingServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class FaceAuthTest {
    private lateinit var server: LendingServer

    @Before
    fun setUp() {
        server = startServer()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Retry counts as shown only when both the next button and cloverView are on screen.
     */
    private fun retryShown(face: FaceAuthActivity) =
        face.findViewById<View>(R.id.next).isShown && face.findViewById<View>(R.id.cloverView).isShown

    /** Taps next, then the camera the activity opened delivers a frame to the SDK. */
    private fun detect(face: FaceAuthActivity) {
        face.click(R.id.next)
        assertFalse(retryShown(face))
        // The camera is read from the private mCamera field by reflection, because the test needs
        // the instance the activity opened.
        val camera = FaceAuthActivity::class.java.getDeclaredField("mCamera").apply { isAccessible = true }.get(face) as Camera
        // The frame holds 640 × 480 × 3 / 2 = 460800 zero bytes.
        shadowOf(camera).invokePreviewCallback(ByteArray(640 * 480 * 3 / 2))
    }

    /** The SDK's liveness OK with a small real JPEG, handed to the activity while the preview runs. */
    private fun livenessOk(face: FaceAuthActivity) {
        face.click(R.id.next)
        val jpeg = ByteArrayOutputStream()
        Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg)
        // The best image is passed Base64-encoded with no line breaks under the key bestImage0.
        face.onLivenessCompletion(FaceStatusEnum.OK, "", hashMapOf("bestImage0" to Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP)))
    }

    @Test
    fun licenceRefusedThenUploadRejectedRetriedAndAccepted() {
        server.register("13800138001", "secret1")
        logIn("13800138001", "secret1")
        val face = start(FaceAuthActivity::class.java)
        detect(face)
        assertTrue(retryShown(face))
        assertEquals("人脸识别授权失败", face.findViewById<TextView>(R.id.liveness_top_tips).text.toString())
        // Logging out through the API leaves the activity open, so the next upload is made without
        // a session.
        lendingApi.logout().blockingFirst()
        livenessOk(face)
        waitFor { lastToast() == "请先登录" }
        assertTrue(retryShown(face))
        detect(face)
        assertTrue(retryShown(face))
        logIn("13800138001", "secret1")
        livenessOk(face)
        waitFor { face.isFinishing }
        assertEquals(face.getString(R.string.face_auth_success), lastToast())
    }
}
