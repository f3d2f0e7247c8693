package com.amazon.gamelab.api;

import android.util.Log;

/** Base of the client's classes: writes to the Android log while logging is switched on. */
abstract class Loggable {

    private static volatile boolean logEnabled;

    static boolean isLogEnabled() {
        return logEnabled;
    }

    static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    void log(String tag, int level, String message) {
        if (logEnabled) {
            Log.println(level, tag, message);
        }
    }

    void log(String tag, int level, String message, Throwable throwable) {
        if (logEnabled) {
            Log.println(level, tag, message + '\n' + Log.getStackTraceString(throwable));
        }
    }
}
