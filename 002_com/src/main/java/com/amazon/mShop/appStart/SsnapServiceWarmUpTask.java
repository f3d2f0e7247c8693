package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Creates the SSNAP service ahead of its first use; the service itself is not kept.
 */
public class SsnapServiceWarmUpTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "SsnapService.WarmUp";
    }

    @Override
    protected boolean isLatencyTracked() {
        return false;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        ShopKitProvider.getService(SsnapService.class);
    }
}
