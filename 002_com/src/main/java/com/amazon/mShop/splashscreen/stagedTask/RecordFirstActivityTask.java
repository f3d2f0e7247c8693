/*
 * Latency-tracked startup staged task that reports the current activity's creation, with its saved
 * state, to the user startup time detector.
 */
package com.amazon.mShop.splashscreen.stagedTask;

import android.os.Bundle;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.latency.UserStartupTimeDetector;

/**
 * Records the creation of the first activity for the user startup time.
 */
public class RecordFirstActivityTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.recordFirstActivity";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // An absent savedInstanceState dependency is passed as null, as Android does for an
        // activity created with no saved state.
        UserStartupTimeDetector.getInstance().processFirstActivityCreated(context.getCurrentActivity().get(),
                (Bundle) context.getTaskDependency("savedInstanceState").orElse(null));
    }
}
