package com.amazon.mShop.mash;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work of the web layer on the main thread.
 */
public final class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs the work at once on the main thread, else posts it there.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }
}
