package com.amazon.ansel.fetch.log;

import android.util.Log;

/**
 * Simple Logging utility class
 * <p/>
 * This class is a wrapper for {@link android.util.Log} class. It uses a fixed log level,
 * so that only the logging method calls with the required priority and higher are performed.
 */
public class AppLog {
    /**
     * Default ERROR means v() logs nothing until this changes; -1 defers to Log.isLoggable.
     */
    private static int logLevel = android.util.Log.ERROR;

    /**
     * This method performs the logging if the log level is set to a lower priority
     * than the priority level passed to this method.
     *
     * @param tag     The tag of the logged message
     * @param message The message to be logged
     */
    public static int v(String tag, String message) {
        // Returns -1 when filtered out, otherwise the byte count reported by Log.v.
        return doLog(tag, android.util.Log.VERBOSE) ? android.util.Log.v(tag, message) : -1;
    }

    /**
     * Logs an error when the log level lets errors through; returns -1 otherwise.
     */
    public static int e(String tag, String message) {
        return doLog(tag, android.util.Log.ERROR) ? android.util.Log.e(tag, message) : -1;
    }

    /**
     * Compares the level against the configured log level, or falls back to
     * {@link android.util.Log#isLoggable(String, int)} when the log level is -1.
     */
    public static boolean isLoggable(String tag, int level) {
        // A fixed level ignores the tag entirely.
        if (logLevel != -1) {
            return level >= logLevel;
        } else {
            return android.util.Log.isLoggable(tag, level);
        }
    }

    private static boolean doLog(String tag, int _level) {
        return AppLog.isLoggable(tag, _level);
    }

}
