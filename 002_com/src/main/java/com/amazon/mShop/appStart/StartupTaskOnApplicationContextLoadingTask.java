/*
 * A staged startup task that, when applied, takes the startup sequence's executor from its
 * provider and calls its application-context-loading hook with the task context's application and
 * the static Fire-device flag from DeviceInformation; the task reports itself as latency-tracked.
 */
package com.amazon.mShop.appStart;

import com.amazon.core.services.deviceinformation.DeviceInformation;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.sequence.api.StartupSequenceProvider;

/**
 * Tells the startup sequence that the application context is loading, so its first tasks run.
 */
public class StartupTaskOnApplicationContextLoadingTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupSequence.onApplicationContextLoading";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        StartupSequenceProvider.getSequenceExecutor()
                .onApplicationContextLoading(context.getApplication(), DeviceInformation.IS_FIRE_DEVICE);
    }
}
