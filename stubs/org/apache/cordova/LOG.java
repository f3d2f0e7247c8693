// Stand-in for Apache Cordova's LOG (README: Stand-ins): no registry here serves Cordova's Android
// framework; this holds the members that the program calls.
package org.apache.cordova;

import android.util.Log;

/** Cordova's log, which writes to the Android log from a level on. */
public class LOG {
    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    private static int sLogLevel = ERROR;

    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    public static boolean isLoggable(int logLevel) {
        return logLevel >= sLogLevel;
    }

    public static void v(String tag, String s) {
        if (isLoggable(VERBOSE)) {
            Log.v(tag, s);
        }
    }

    public static void d(String tag, String s) {
        if (isLoggable(DEBUG)) {
            Log.d(tag, s);
        }
    }

    public static void w(String tag, String s) {
        if (isLoggable(WARN)) {
            Log.w(tag, s);
        }
    }

    public static void e(String tag, String s) {
        if (isLoggable(ERROR)) {
            Log.e(tag, s);
        }
    }

    public static void e(String tag, String s, Throwable e) {
        if (isLoggable(ERROR)) {
            Log.e(tag, s, e);
        }
    }
}
