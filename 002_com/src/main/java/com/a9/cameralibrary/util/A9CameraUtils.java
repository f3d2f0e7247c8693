package com.a9.cameralibrary.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the A9 camera library's device checks.
 */
public class A9CameraUtils {

    /** The usual mounting of a phone's back camera sensor, in degrees. */
    private static final int DEFAULT_SENSOR_ORIENTATION = 90;

    public static boolean supportsFlash(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * No camera is opened here, so the sensor reports the usual back camera mounting.
     */
    public static int getCameraSensorOrientation() {
        return DEFAULT_SENSOR_ORIENTATION;
    }
}
