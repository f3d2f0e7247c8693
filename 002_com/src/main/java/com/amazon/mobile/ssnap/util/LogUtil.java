package com.amazon.mobile.ssnap.util;

/**
 * The tracing part of {@link Log}, under the name that some SSNAP classes use.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void trace(String tag, String format, Object... args) {
        Log.trace(tag, format, args);
    }

    public static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }
}
