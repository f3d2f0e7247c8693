/*
 * Sends the logging library's own messages to the Android log under one fixed tag. Every overload
 * ends in the three-argument log, which turns a LogLevel into an Android priority and prints one
 * entry. Plain messages default to DEBUG, and automation messages use INFO.
 */
package com.amazon.mls.core.logcat;

import android.util.Log;

/**
 * Writes the logging library's own messages to the platform log.
 */
public final class LogcatProxy {

    private static final String TAG = "MLS";

    private LogcatProxy() {
    }

    public static void log(final String message) {
        log(LogLevel.DEBUG, message, null);
    }

    public static void log(final String message, final Throwable throwable) {
        log(LogLevel.DEBUG, message, throwable);
    }

    /**
     * Writes a message that test automation reads from the platform log.
     */
    public static void logForAutomation(final String message) {
        log(LogLevel.INFO, message, null);
    }

    public static void log(final LogLevel level, final String message) {
        log(level, message, null);
    }

    public static void log(final LogLevel level, final String message, final Throwable throwable) {
        final int priority;
        switch (level) {
            case VERBOSE:
                priority = Log.VERBOSE;
                break;
            case INFO:
                priority = Log.INFO;
                break;
            case WARN:
                priority = Log.WARN;
                break;
            case ERROR:
                priority = Log.ERROR;
                break;
            // DEBUG has no case of its own, so it and any other level fall through here to the
            // debug priority.
            default:
                priority = Log.DEBUG;
        }
        // When a throwable is given, its stack trace is added after a newline, so the message and
        // the trace print as one entry.
        Log.println(priority, TAG, throwable == null ? message : message + '\n' + Log.getStackTraceString(throwable));
    }
}
