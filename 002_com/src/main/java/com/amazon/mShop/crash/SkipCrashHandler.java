package com.amazon.mShop.crash;

import android.os.Build;

import com.amazon.device.crashmanager.CrashDetectionHelper;
import com.amazon.mShop.util.DebugUtil;

/**
 * Crash handler that skips CannotDeliverBroadcastException on Android 13 and hands every other
 * crash to the previous handler.
 */
class SkipCrashHandler implements Thread.UncaughtExceptionHandler {
    private String TAG = "SkipCrashHandler";
    private Thread.UncaughtExceptionHandler mPreviousHandler;

    /**
     * @param previousHandler The previous handler
     */
    public SkipCrashHandler(Thread.UncaughtExceptionHandler previousHandler) {
        this.mPreviousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        if (shouldSkipException(exception)) {
            // The skipped exception is still reported as caught when the helper exists, and it
            // bypasses the previous handler chain.
            if (CrashDetectionHelper.getInstance() != null) {
                CrashDetectionHelper.getInstance().caughtException(exception);
            }

            // Skipped exceptions go straight to the system handler
            AmazonCrashHandler.getInstance().mSysUncaughtExceptionHandler.uncaughtException(thread, exception);
        } else {
            // mPreviousHandler is used without a null check, so it must be set.
            mPreviousHandler.uncaughtException(thread, exception);
        }
    }

    /**
     * Rules for checking if we should skip the exceptions
     *
     * @param exception The exception to check
     * @return True if we should skip the exception
     */
    private boolean shouldSkipException(Throwable exception) {
        // Skipping happens only on API level 33 exactly. The match is on the simple class name, so
        // a class of that name in any package matches, while subclasses with other names do not.
        if (Build.VERSION.SDK_INT == 33) {
            // Android 13
            if (exception.getClass().getSimpleName().equals("CannotDeliverBroadcastException")) {
                DebugUtil.Log.e(TAG, "Skip CannotDeliverBroadcastException exception");
                return true;
            }
        }

        return false;
    }
}
