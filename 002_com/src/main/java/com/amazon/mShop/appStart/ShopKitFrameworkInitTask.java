/*
 * Initializes RegistryFactory with the Application, the StartupLatencyLogger singleton and an
 * ExtensionInitializerImpl built on that same logger, and times the call as a latency event. The
 * app start listener tasks later read the registry through RegistryFactory.getRegistry().
 */
package com.amazon.mShop.appStart;

import com.amazon.mShop.android.staged.appStart.StagedTask;
import com.amazon.mShop.android.staged.appStart.StagedTaskContext;
import com.amazon.mShop.latency.EventLogger;
import com.amazon.mShop.startup.latency.StartupLatencyLogger;
import com.amazon.platform.extension.RegistryFactory;
import com.amazon.shopkit2.ExtensionInitializerImpl;

public class ShopKitFrameworkInitTask extends StagedTask {

    @Override
    protected String getTaskID() {
        return "ShopKitFramework.Init";
    }

    @Override
    protected boolean isLatencyTracked() {
        return true;
    }

    @Override
    protected void apply(StagedTaskContext context) {
        EventLogger.Event contextEvent = StartupLatencyLogger.getInstance().start_2("MShopApplication.initializeRegistryFactory");

        // The singleton logger is passed both directly and inside the extension initializer, so
        // both receive one and the same logger instance.
        RegistryFactory.initialize(context.getApplication(), StartupLatencyLogger.getInstance(),
                new ExtensionInitializerImpl(StartupLatencyLogger.getInstance()));

        contextEvent.end();
    }
}
