/*
 * Runs submitted tasks asynchronously on a lazily created shared instance whose executor has a
 * single thread, so its tasks run one at a time in submission order.
 */
package com.amazon.platform.navigation.utilities;

import android.support.annotation.VisibleForTesting;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {

    private static TaskRunner sInstance;

    private final ExecutorService mExecutorService;

    @VisibleForTesting
    TaskRunner(final ExecutorService executorService) {
        mExecutorService = executorService;
    }

    public static synchronized TaskRunner getInstance() {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (sInstance == null) {
            sInstance = new TaskRunner(Executors.newSingleThreadExecutor());
        }
        return sInstance;
    }

    public void runTask(final Runnable task) {
        mExecutorService.execute(task);
    }
}
