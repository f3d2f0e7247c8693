package com.amazon.mShop.util;

/**
 * Logs failures.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /**
     * @param withStackTrace whether the failure's stack trace is logged too
     */
    public static void logError(final String tag, final Throwable error, final boolean withStackTrace) {
        if (withStackTrace) {
            DebugUtil.Log.e(tag, String.valueOf(error), error);
        } else {
            DebugUtil.Log.e(tag, String.valueOf(error));
        }
    }
}
