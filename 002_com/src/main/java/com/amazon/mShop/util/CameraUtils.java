/*
 * Answers two camera capability questions: whether the package manager reports both a camera and
 * autofocus, and whether any camera faces back. Both methods catch failures and return false
 * instead of throwing.
 */
package com.amazon.mShop.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;

public class CameraUtils {

	public static boolean isAutoFocusSupported(Context ctx) {
		try {
			PackageManager pm = ctx.getPackageManager();
			// Autofocus is only checked on API level ECLAIR_MR1 or later, so older releases fall
			// through to false.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
				if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {
					return true;
				}
			}
		} catch (Exception ex) {
			if (DebugSettings.DEBUG_ENABLED) {
				Log.i("CameraUtils", "Cannot determine camera auto focus", ex);
			}
		}
		return false;
	}
	
	public static boolean hasBackFacingCamera() {
		try {
			// One CameraInfo instance is refilled for each camera index instead of allocating one
			// per camera.
			android.hardware.Camera.CameraInfo camInfo = new android.hardware.Camera.CameraInfo();
			int numCameras = android.hardware.Camera.getNumberOfCameras();
			// Returns at the first back-facing camera. With zero cameras the loop never runs and
			// the result is false.
			for (int camIdx = 0; camIdx < numCameras; camIdx++) {
				android.hardware.Camera.getCameraInfo(camIdx, camInfo);
				if (camInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
					return true;
				}
			}
		} catch(RuntimeException re) {
			Log.e("CameraUtils", "Exception occured in hasBackFacingCamera", re);
		}
		
		return false;
	}
}
