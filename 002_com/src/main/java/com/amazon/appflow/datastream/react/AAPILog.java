package com.amazon.appflow.datastream.react;

import android.util.Log;

/**
 * Thin wrapper around Android error logging.
 */
public class AAPILog {
    /** Logs at info level. */
    public static void i(final String tag, final String message) {
        Log.i(tag, message);
    }

    /**
     * Logs at error level with the throwable's stack trace attached.
     */
    public static void e(final String tag, final String message, final Throwable t) {
        Log.e(tag, message, t);
    }
}
