package com.amazon.identity.auth.map.device.utils;

import android.util.Log;

/**
 * The sign-in code's log: writes to the Android log, and keeps personal values out of it unless
 * the tag is set to log verbosely.
 */
public final class MAPLog {

    private static volatile String sPackageName;

    private MAPLog() {
    }

    /**
     * @return the package of the app the sign-in code runs in, as set by {@link #setPackageName(String)}
     */
    public static String getPackageName() {
        return sPackageName;
    }

    public static void setPackageName(final String packageName) {
        sPackageName = packageName;
    }

    public static void v(final String tag, final String message) {
        Log.v(tag, message);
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

    public static void e(final String tag, final String message, final Throwable t) {
        Log.e(tag, message, t);
    }

    /**
     * Logs a message with a personal value, such as a token or an account's URL; the value is
     * shown only when the tag logs verbosely.
     */
    public static void pii(final String tag, final String message, final String piiValue) {
        Log.i(tag, message + (Log.isLoggable(tag, Log.VERBOSE) ? piiValue : "<obscured>"));
    }
}
