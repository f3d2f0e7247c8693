package com.amazon.mShop.splashscreen.stagedTask;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.AppStartTimeline;

/**
 * Starts the fallback that ends the start if the app is not ready for user interaction in time.
 */
public class SetReadyForUserInteractionTimeoutLoggingStagedTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.setupTimeoutLogging";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        AppStartTimeline.setupTimeoutLogging();
    }
}
