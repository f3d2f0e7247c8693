/*
 * Latency-tracked startup staged task that passes the current activity to DcmUtil so the metrics
 * record the customer's preferred marketplace.
 */
package com.amazon.mShop.splashscreen.stagedTask;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.metrics.dcm.DcmUtil;

/**
 * Gives the metrics the marketplace the customer prefers.
 */
public class DCMUpdatePreferredMarketplaceStagedTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "StartupActivity.updatePreferredMarketplace";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        // The context must hold a current activity when this runs.
        DcmUtil.updatePreferredMarketplace(context.getCurrentActivity().get());
    }
}
