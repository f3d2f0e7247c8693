package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Creates the Minerva metrics service, which sets its client up, while the app starts.
 */
public class MinervaWrapperServiceInitTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "MinervaWrapperService.init";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        ShopKitProvider.getService(MinervaWrapperService.class);
    }
}
