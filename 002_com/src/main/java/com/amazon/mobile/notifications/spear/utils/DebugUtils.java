package com.amazon.mobile.notifications.spear.utils;

import android.util.Log;

import com.amazon.mShop.debug.DebugSettings;

/**
 * Logs what the reporting does, in debug builds only.
 */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static void log(String tag, String message) {
        if (DebugSettings.DEBUG_ENABLED) {
            Log.d(tag, message);
        }
    }
}
