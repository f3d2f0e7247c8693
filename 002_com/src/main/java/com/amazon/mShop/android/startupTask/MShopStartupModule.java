/*
 * While modules are initialized, fetches the startup task service from the service provider. It
 * then registers that single instance under two service types, so a lookup by either type returns
 * the same object.
 */
package com.amazon.mShop.android.startupTask;

import com.amazon.mShop.android.startupTask.api.StartupServiceProvider;
import com.amazon.mShop.android.startupTask.api.StartupTaskController;
import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.serviceregistry.MShopModule;
import com.amazon.mShop.serviceregistry.ModuleContext;

/**
 * Registers the app's startup task service with the service registry, as the service and as its
 * controller.
 */
public class MShopStartupModule implements MShopModule {

    @Override
    public void initialize(final ModuleContext moduleContext) {
        final StartupTaskService startupTaskService = StartupServiceProvider.getStartupTaskService();
        moduleContext.registerPlatformService(StartupTaskService.class, startupTaskService);
        // The cast requires the provided service to also implement StartupTaskController. An
        // implementation that doesn't fails here with ClassCastException during module
        // initialization.
        moduleContext.registerPlatformService(StartupTaskController.class, (StartupTaskController) startupTaskService);
    }
}
