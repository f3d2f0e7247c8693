package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.shopkit2.ServiceRegistryInitializer;

/**
 * Sets up the ShopKit service registry, which the later tasks look their services up in.
 */
public class ServiceRegistryInitTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "ServiceRegistry.Init";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        ServiceRegistryInitializer.INSTANCE.initialize(context.getApplication(), StartupLatencyLogger.getInstance());
    }
}
