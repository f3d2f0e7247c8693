/*
 * Writes one warning, tagged with the class's simple name, that names the failed task's id and
 * attaches the throwable. It neither rethrows nor records anything, and it ignores the task,
 * context and logger, so the task's execute returns normally once it is done.
 */
package com.amazon.mShop.android.staged.appStart.exception;

import android.util.Log;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.latency.StartupLatencyLogger;

/**
 * Logs what a staged task throws and lets the start go on.
 */
public class NoOpTaskExceptionHandler implements StagedTaskExceptionHandler {

    private static final String TAG = NoOpTaskExceptionHandler.class.getSimpleName();

    @Override
    public void handle(Throwable t, String taskID, StagedTask task, StagedTaskContext context,
                       StartupLatencyLogger logger) {
        Log.w(TAG, "Staged task " + taskID + " failed", t);
    }
}
