package com.a9.cameralibrary.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Stand-in for the A9 camera library's helpers for the activity that shows the camera.
 */
public class A9CameraActivityUtils {

    /**
     * The activity's orientation as an ActivityInfo.SCREEN_ORIENTATION_* value.
     */
    public static int getCurrentScreenOrientation(Activity activity) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        boolean portrait = activity.getResources().getConfiguration().orientation
                != Configuration.ORIENTATION_LANDSCAPE;
        switch (rotation) {
            case Surface.ROTATION_90:
                return portrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return portrait ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            case Surface.ROTATION_270:
                return portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            default:
                return portrait ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    public static void initActivityOrientationLock(Activity activity, int orientation) {
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Keeps the screen on and full screen while the camera shows.
     */
    public static void initActivityWindowFlags(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static int getFullScreenWidth(Activity activity) {
        return getRealMetrics(activity).widthPixels;
    }

    public static int getFullScreenHeight(Activity activity) {
        return getRealMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getRealMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
