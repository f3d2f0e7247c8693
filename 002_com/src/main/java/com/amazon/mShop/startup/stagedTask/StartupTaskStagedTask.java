/*
 * Adapts a start task to the staged start: each subclass supplies the task id and the task, and
 * apply runs the task with a result callback and a context built from the staged task context. The
 * id also names any failure the staged task throws.
 */
package com.amazon.mShop.startup.stagedTask;

import android.app.Activity;
import android.content.Context;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.google.common.base.Optional;

/**
 * Staged form of one of the start's tasks: runs the task over the startup screen's context. A task
 * that reports failure fails the staged task.
 */
abstract class StartupTaskStagedTask extends StagedTask {

    private final String mTaskId;
    private final StartupTask mTask;

    StartupTaskStagedTask(final String taskId, final StartupTask task) {
        mTaskId = taskId;
        mTask = task;
    }

    @Override
    protected void apply(final StagedTaskContext context) {
        // A one-element array lets the anonymous resolver set the flag; the check below sees only
        // a failure reported before mTask.apply returns, and success leaves the flag false.
        final boolean[] failed = new boolean[1];
        mTask.apply(new TaskStateResolver() {
            @Override
            public void success() {
            }

            @Override
            public void failure() {
                failed[0] = true;
            }
        }, new ContextHolder() {
            @Override
            public Context getApplicationContext() {
                return context.getApplication();
            }

            @Override
            public Optional<Activity> getCurrentActivity() {
                // Converts the staged context's java.util Optional to Guava's, which is absent
                // when no activity is current.
                return Optional.fromNullable(context.getCurrentActivity().orElse(null));
            }
        });
        if (failed[0]) {
            // Throwing here turns the task's reported failure into a failed staged task, for
            // example with the message "taskGateWay failed".
            throw new IllegalStateException(mTaskId + " failed");
        }
    }

    @Override
    protected String getTaskID() {
        return mTaskId;
    }

    @Override
    protected boolean isLatencyTracked() {
        return false;
    }
}
