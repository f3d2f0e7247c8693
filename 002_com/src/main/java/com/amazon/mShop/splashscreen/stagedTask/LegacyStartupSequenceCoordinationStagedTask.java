/*
 * Latency-tracked startup staged task that tells the startup sequence executor the startup
 * activity is being created, passing that activity.
 */
package com.amazon.mShop.splashscreen.stagedTask;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;

/**
 * Tells the startup sequence executor that the startup activity is created.
 */
public class LegacyStartupSequenceCoordinationStagedTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.onStartupActivityCreate";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // The context must hold a current activity, and the executor receives the activity itself,
        // not its intent.
        StartupSequenceProvider.getSequenceExecutor().onStartupActivityCreate(context.getCurrentActivity().get());
    }
}
