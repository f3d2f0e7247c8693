/*
 * Base for startup tasks whose run body executes at most once per task id recorded in
 * StartupTaskStateManager. apply checks and marks the id before calling run, then resolves success
 * whether run was called or skipped.
 */
package com.amazon.mShop.startup.task;

import com.amazon.mShop.android.startupTask.api.ContextHolder;
import com.amazon.mShop.android.startupTask.api.StartupTask;
import com.amazon.mShop.android.startupTask.api.TaskStateResolver;
import com.google.common.base.Preconditions;

abstract class SingleExecutionStartupTask implements StartupTask {

    private String mTaskID;

    public SingleExecutionStartupTask(String taskId) {

        Preconditions.checkNotNull(taskId, "Task Id should not be null!");
        mTaskID = taskId;
    }

    @Override
    public void apply(TaskStateResolver resolver, ContextHolder contextHolder) {
        StartupTaskStateManager stateManager = StartupTaskStateManager.getInstance();
        if (!stateManager.isExecuted(mTaskID)) {
            // Marked before run, so a run that throws or calls apply again is not repeated.
            stateManager.setAsExecuted(mTaskID);
            run();
        }
        resolver.success();
    }

    public abstract void run();
}
