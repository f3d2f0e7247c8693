package com.amazon.platform.util;

/**
 * The platform's log, written to the Android log.
 */
public final class Log {

    private Log() {
    }

    public static int v(String tag, String message) {
        return android.util.Log.v(tag, message);
    }

    public static int d(String tag, String message) {
        return android.util.Log.d(tag, message);
    }

    public static int d(String tag, String message, Throwable throwable) {
        return android.util.Log.d(tag, message, throwable);
    }

    public static int i(String tag, String message) {
        return android.util.Log.i(tag, message);
    }

    public static int i(String tag, String message, Throwable throwable) {
        return android.util.Log.i(tag, message, throwable);
    }

    public static int w(String tag, String message) {
        return android.util.Log.w(tag, message);
    }

    public static int w(String tag, String message, Throwable throwable) {
        return android.util.Log.w(tag, message, throwable);
    }

    public static int e(String tag, String message) {
        return android.util.Log.e(tag, message);
    }

    public static int e(String tag, String message, Throwable throwable) {
        return android.util.Log.e(tag, message, throwable);
    }
}
