// Stand-in for the Baidu face SDK (a camera-driven, licensed SDK that cannot be had): the face circle, red while the face is badly placed.
package com.baidu.idl.face.platform.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class FaceDetectRoundView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 8f }
    private var alert = false

    val faceRoundRect: Rect
        get() = circle(width, height)

    fun processDrawState(alert: Boolean) {
        this.alert = alert
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = if (alert) Color.RED else Color.rgb(30, 136, 229)
        val r = faceRoundRect
        canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), r.width() / 2f, paint)
    }

    companion object {
        private fun circle(w: Int, h: Int): Rect {
            val r = (w * 0.33f).toInt()
            return Rect(w / 2 - r, h / 2 - r, w / 2 + r, h / 2 + r)
        }

        /** The circle's place in a preview frame of previewWidth x previewHeight. */
        fun getPreviewDetectRect(displayWidth: Int, previewWidth: Int, previewHeight: Int) = circle(previewWidth, previewHeight)
    }
}
