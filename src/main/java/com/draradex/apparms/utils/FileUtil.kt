package com.draradex.apparms.utils

import android.content.Context
import android.graphics.Bitmap
import java.io.File

object FileUtil {
    /** Writes the bitmap as a JPEG into the app's cache dir; returns its path. */
    fun saveBitmap(context: Context, bitmap: Bitmap): String {
        val file = File(context.cacheDir, "image_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return file.path
    }
}
