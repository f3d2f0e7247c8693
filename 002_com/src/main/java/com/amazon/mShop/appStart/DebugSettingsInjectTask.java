/*
 * A staged app start task that calls ConfigUtils.injectDefaultDebugSettings with the Application
 * from the task context; it reports a fixed task id and has its latency tracked.
 */
package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.util.ConfigUtils;

/**
 * Injects the default debug settings.
 */
public class DebugSettingsInjectTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "DebugSettings.Inject";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        ConfigUtils.injectDefaultDebugSettings(context.getApplication());
    }
}
