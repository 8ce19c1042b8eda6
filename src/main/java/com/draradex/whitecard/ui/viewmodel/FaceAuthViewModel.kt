/*
 * Uploads a face image as one multipart part and reports the outcome in two ways. The load status
 * goes to LOADING, then to LOAD_SUCCESS or LOAD_ERROR. authResult is true on success and false on
 * failure.
 */
package com.draradex.whitecard.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.draradex.whitecard.net.HttpResultSubscriber
import com.draradex.whitecard.net.lendingApi
import com.draradex.whitecard.net.request
import com.draradex.xindaijingli.base.BaseViewModel
import com.draradex.xindaijingli.net.LOADING
import com.draradex.xindaijingli.net.LOAD_ERROR
import com.draradex.xindaijingli.net.LOAD_SUCCESS
import com.draradex.xindaijingli.net.MedialType
import okhttp3.RequestBody
import java.io.File

/** Uploads the face image; authResult is true when the server accepts the face. */
class FaceAuthViewModel : BaseViewModel() {

    val authResult = MutableLiveData<Boolean>()

    fun userFaceAuth(imagePath: String) {
        val file = File(imagePath)
        val part = RequestBody.create(MedialType.MULTIPART_FORM_DATA, file)
        processLoadStatus(LOADING)
        // The part key carries the file name the same way, under the field image: a.jpg gives
        // image"; filename="a.jpg.
        lendingApi.userFaceAuth(mapOf("image\"; filename=\"${file.name}" to part)).request(object : HttpResultSubscriber<Any?>() {
            override fun onSuccess(data: Any?) {
                processLoadStatus(LOAD_SUCCESS)
                authResult.value = true
            }

            override fun onFailure(message: String?) {
                // On failure the base handling runs first, then the error status is posted, then
                // false.
                super.onFailure(message)
                processLoadStatus(LOAD_ERROR)
                authResult.value = false
            }
        })
    }
}
