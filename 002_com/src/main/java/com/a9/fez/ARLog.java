package com.a9.fez;

import android.util.Log;

/**
 * Logging of the AR views, through the platform log.
 */
public final class ARLog {

    private ARLog() {
    }

    public static void d(final String tag, final String message) {
        Log.d(tag, message);
    }

    public static void i(final String tag, final String message) {
        Log.i(tag, message);
    }

    public static void w(final String tag, final String message) {
        Log.w(tag, message);
    }

    public static void e(final String tag, final String message) {
        Log.e(tag, message);
    }

    /** An error with its cause. */
    public static void e(final String tag, final Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }

    /**
     * High-frequency messages (each frame, each native call), logged at verbose level.
     */
    public static void high(final String tag, final String message) {
        Log.v(tag, message);
    }
}
