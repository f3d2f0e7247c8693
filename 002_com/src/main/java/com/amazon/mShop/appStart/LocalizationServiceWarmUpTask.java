package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Creates the localization service ahead of its first use; the service itself is not kept.
 */
public class LocalizationServiceWarmUpTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "LocalizationService.WarmUp";
    }

    @Override
    protected boolean isLatencyTracked() {
        return false;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        ShopKitProvider.getService(Localization.class);
    }
}
