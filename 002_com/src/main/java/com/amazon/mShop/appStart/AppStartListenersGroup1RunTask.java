package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.shopkit.ShopKitModuleBuildInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

/**
 * The first group of the app start's work, run on the calling thread: the ShopKit modules listed
 * for the app start.
 */
public class AppStartListenersGroup1RunTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "AppStartListenersGroup1.Run";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        new ShopKitModuleInitializer(new ShopKitModuleBuildInformationImpl(), context.getApplication(),
                StartupLatencyLogger.getInstance()).initialize();
    }
}
