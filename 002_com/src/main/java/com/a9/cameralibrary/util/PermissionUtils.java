package com.a9.cameralibrary.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the A9 camera library's permission helper: asks Android for the camera
 * permission.
 */
public class PermissionUtils {

    public static boolean hasCameraPermissions(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestCameraPermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA}, requestCode);
    }
}
