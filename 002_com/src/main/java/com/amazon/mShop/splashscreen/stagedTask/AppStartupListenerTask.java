package com.amazon.mShop.splashscreen.stagedTask;

import android.os.Bundle;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.AppStartTimeline;

/**
 * Tells the app startup listeners that the first activity is created.
 */
public class AppStartupListenerTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.fireFirstActivityCreated";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        AppStartTimeline.fireFirstActivityCreated(context.getCurrentActivity().get(),
                (Bundle) context.getTaskDependency("savedInstanceState").orElse(null));
    }
}
