package com.vallelix.util

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object PermissionUtil {

    @JvmStatic
    fun hasCameraPermission(activity: Activity?): Boolean =
        activity != null && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    /**
     * True when the camera may be used now; otherwise asks for it, and the observer hears the answer.
     */
    @JvmStatic
    fun ensureCameraPermission(activity: Activity, permissionObserver: PermissionObserver): Boolean =
        hasCameraPermission(activity).also { granted ->
            if (!granted) permissionObserver.requestPermissions(arrayOf(Manifest.permission.CAMERA))
        }
}
