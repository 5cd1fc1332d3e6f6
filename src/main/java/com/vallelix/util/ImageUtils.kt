package com.vallelix.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object ImageUtils {

    /**
     * A new file for a camera photo in the cache, shared with the camera through the app's FileProvider.
     */
    @JvmStatic
    fun getCaptureImageUri(context: Context): Uri {
        val file = File(File(context.cacheDir, "captures").apply { mkdirs() }, "photo_${System.currentTimeMillis()}.jpg")
        return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
    }
}
