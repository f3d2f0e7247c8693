/*
 * Answers two camera capability questions: whether the package manager reports both a camera and
 * autofocus, and whether any camera found through the legacy Camera API faces the back. Both
 * methods return false instead of throwing when the query fails, and log the failure only when
 * debugging is enabled.
 */
package com.amazon.vsearch.util

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Camera
import android.util.Log
import com.amazon.mShop.debug.DebugSettings

object CameraUtils {
    private const val TAG = "CameraUtils"

    /**
     * Check if camera supports auto focus.
     *
     * @param context Android application context.
     * @return true if camera supports auto focus.
     */
    @JvmStatic
    fun isAutoFocusSupported(context: Context): Boolean {
        try {
            val packageManager = context.packageManager
            // Both features must be present, so a camera without autofocus yields false.
            if (packageManager.hasSystemFeature(
                    PackageManager.FEATURE_CAMERA
                ) && packageManager.hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_AUTOFOCUS
                )
            ) {
                return true
            }
        } catch (e: Exception) {
            if (DebugSettings.DEBUG_ENABLED) {
                Log.i(TAG, "Cannot determine camera auto focus", e)
            }
        }
        return false
    }

    /**
     * @return true if this device has any back facing camera.
     */
    @JvmStatic
    fun hasBackFacingCamera(): Boolean {
        // One CameraInfo is reused, and each getCameraInfo call overwrites it.
        val cameraInfo = Camera.CameraInfo()
        try {
            val numCameras = Camera.getNumberOfCameras()
            // Returns at the first back-facing camera; with zero cameras the loop is skipped and
            // the result is false.
            for (i in 0 until numCameras) {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    return true
                }
            }
        } catch (e: RuntimeException) {
            // A RuntimeException from the camera calls is treated as having no back camera.
            if (DebugSettings.DEBUG_ENABLED) {
                Log.e(TAG, "Exception occured in hasBackFacingCamera", e)
            }
        }
        return false
    }
}
