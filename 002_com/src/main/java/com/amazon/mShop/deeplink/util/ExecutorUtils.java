package com.amazon.mShop.deeplink.util;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Executors for deep link callbacks.
 */
public final class ExecutorUtils {

    private ExecutorUtils() {
    }

    /**
     * @return an executor that runs tasks on the main thread of the context
     */
    public static Executor getMainExecutor(final Context context) {
        final Handler handler = new Handler(context.getMainLooper());
        return handler::post;
    }
}
