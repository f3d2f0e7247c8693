package com.amazon.mShop.appStart;

import com.amazon.core.services.cacheinvalidation.CacheInvalidation;
import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.mash.api.MShopMASHService;
import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;
import com.amazon.mShop.smile.api.SmileAPI;
import com.amazon.platform.service.ShopKitProvider;

public class ShopKitServicesWarmUpTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "ShopKitServices.WarmUp";
    }

    @Override
    protected boolean isLatencyTracked() {
        return false;
    }

    /**
     * Each lookup's result is discarded, so only the lookups themselves matter here. This task
     * runs in AsyncTaskGroup2 with a NoOp handler.
     */
    @Override
    protected void apply(StagedTaskContext context) {
        //Warm up the runtime config service
        ShopKitProvider.getService(RuntimeConfigService.class);

        //The Smile service may be absent, so it is looked up with getServiceOrNull
        ShopKitProvider.getServiceOrNull(SmileAPI.class);

        ShopKitProvider.getService(MShopMASHService.class);
        //Warm up cache invalidation for app start
        ShopKitProvider.getService(CacheInvalidation.class);
    }
}
