/*
 * Latency-tracked startup staged task that sets, on the app-start weblab cache singleton, the flag
 * saying this start came through the startup activity.
 */
package com.amazon.mShop.splashscreen.stagedTask;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.latency.WeblabCacheForAppStart;

/**
 * Records that the app start goes through the startup activity.
 */
public class RecordNavigationTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.recordNavigation";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // Only ever sets the flag to true; the context is unused.
        WeblabCacheForAppStart.INSTANCE.setFromStartupActivity(true);
    }
}
