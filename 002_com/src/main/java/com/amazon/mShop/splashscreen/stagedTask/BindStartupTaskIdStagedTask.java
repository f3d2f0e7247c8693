/*
 * Startup staged task, latency-tracked under its task id, that hands the intent of the current
 * activity to the startup sequence executor so the executor can bind the startup task that intent
 * belongs to.
 */
package com.amazon.mShop.splashscreen.stagedTask;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;

/**
 * Binds the startup task that the intent of the activity belongs to.
 */
public class BindStartupTaskIdStagedTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.bindStartupTask";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        StartupSequenceProvider.getSequenceExecutor().onBindStartupTask(context.getCurrentActivity().get().getIntent());
    }
}
