package com.amazon.mobile.ssnap.util;

import java.util.Locale;

/**
 * The logger of SSNAP: writes to logcat, the debug, info and trace messages only in debug builds
 * (see {@link #setDebug(boolean)}).
 */
public final class Log {

    private static volatile boolean sDebug;

    private Log() {
    }

    /**
     * Turns the debug, info and trace messages on or off.
     */
    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void d(String tag, String message) {
        if (sDebug) {
            android.util.Log.d(tag, message);
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (sDebug) {
            android.util.Log.d(tag, message, throwable);
        }
    }

    public static void i(String tag, String message) {
        if (sDebug) {
            android.util.Log.i(tag, message);
        }
    }

    public static void w(String tag, String message) {
        android.util.Log.w(tag, message);
    }

    public static void w(String tag, String message, Throwable throwable) {
        android.util.Log.w(tag, message, throwable);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable throwable) {
        android.util.Log.e(tag, message, throwable);
    }

    /**
     * Writes a verbose message, formatted with the arguments when there are any.
     */
    public static void trace(String tag, String format, Object... args) {
        if (sDebug) {
            android.util.Log.v(tag, args.length == 0 ? format : String.format(Locale.US, format, args));
        }
    }

    public static String getStackTraceString(Throwable throwable) {
        return android.util.Log.getStackTraceString(throwable);
    }
}
