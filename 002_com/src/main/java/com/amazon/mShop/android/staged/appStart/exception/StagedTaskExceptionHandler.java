package com.amazon.mShop.android.staged.appStart.exception;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.latency.StartupLatencyLogger;

/**
 * Handles what a staged task throws; a task without a handler lets it propagate.
 */
public interface StagedTaskExceptionHandler {

    void handle(Throwable t, String taskID, StagedTask task, StagedTaskContext context,
                StartupLatencyLogger logger);
}
