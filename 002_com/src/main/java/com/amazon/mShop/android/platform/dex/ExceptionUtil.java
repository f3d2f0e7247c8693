package com.amazon.mShop.android.platform.dex;

import android.util.Log;

import com.amazon.device.crashmanager.CrashDetectionHelper;

/**
 * Reports exceptions that the app caught while reaching code of its second dex.
 */
public final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * Logs the exception and hands it to the crash detection, once that is set up.
     * @param source Where the exception was caught.
     */
    public static void reportExceptions(String source, RuntimeException exception) {
        Log.e(source, "Failed to reach the second dex", exception);
        final CrashDetectionHelper crashDetectionHelper = CrashDetectionHelper.getInstance();
        if (crashDetectionHelper != null) {
            crashDetectionHelper.caughtException(exception);
        }
    }
}
