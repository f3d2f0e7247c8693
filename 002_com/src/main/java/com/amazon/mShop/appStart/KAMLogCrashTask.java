/*
 * A staged app start task that logs one CRASH event through the app metrics handler service; it
 * reports a fixed task id and has its latency tracked.
 */
package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mobile.kam.api.EventType;
import com.amazon.mobile.kam.api.KnowAppMetricsHandler;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Logs the crashes of the earlier runs of the app to the app metrics.
 */
public class KAMLogCrashTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "KAM.logCrash";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // The handler is fetched from ShopKitProvider at each run, and the task passes only the
        // event type, no crash details of its own.
        ShopKitProvider.getService(KnowAppMetricsHandler.class).logMetricEvent(EventType.CRASH);
    }
}
