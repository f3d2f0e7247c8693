/*
 * Gives the app's logging one place to go: each level method of the nested Log class passes its
 * tag straight to android.util.Log. Each message goes through String.valueOf, so a null message is
 * logged as the text "null". printStackTrace logs at error level under the fixed tag "DebugUtil"
 * with an empty message, so the trace appears alongside the other error output.
 */
package com.amazon.mShop.util;

/**
 * Debug helpers; {@link Log} writes to the platform log.
 */
public final class DebugUtil {

    private DebugUtil() {
    }

    /**
     * The app's logger: the platform log's levels, under the caller's tag.
     */
    public static final class Log {

        private Log() {
        }

        public static void v(String tag, String message) {
            // String.valueOf turns a null message into "null". The other overloads that take a
            // message do the same.
            android.util.Log.v(tag, String.valueOf(message));
        }

        public static void v(String tag, String message, Throwable throwable) {
            android.util.Log.v(tag, String.valueOf(message), throwable);
        }

        public static void d(String tag, String message) {
            android.util.Log.d(tag, String.valueOf(message));
        }

        public static void d(String tag, String message, Throwable throwable) {
            android.util.Log.d(tag, String.valueOf(message), throwable);
        }

        public static void i(String tag, String message) {
            android.util.Log.i(tag, String.valueOf(message));
        }

        public static void i(String tag, String message, Throwable throwable) {
            android.util.Log.i(tag, String.valueOf(message), throwable);
        }

        public static void w(String tag, String message) {
            android.util.Log.w(tag, String.valueOf(message));
        }

        public static void w(String tag, String message, Throwable throwable) {
            android.util.Log.w(tag, String.valueOf(message), throwable);
        }

        public static void w(String tag, Throwable throwable) {
            // Takes no message; the platform logs only the throwable and its stack trace.
            android.util.Log.w(tag, throwable);
        }

        public static void e(String tag, String message) {
            android.util.Log.e(tag, String.valueOf(message));
        }

        public static void e(String tag, String message, Throwable throwable) {
            android.util.Log.e(tag, String.valueOf(message), throwable);
        }

        public static void printStackTrace(Throwable throwable) {
            // The tag is the class's own name rather than the caller's, so these traces cannot be
            // filtered by the caller's tag.
            android.util.Log.e("DebugUtil", "", throwable);
        }
    }
}
