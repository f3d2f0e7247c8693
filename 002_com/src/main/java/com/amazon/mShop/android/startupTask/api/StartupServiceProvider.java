/*
 * Looks the startup task service up in the platform's service registry on every call. The class
 * holds no state and cannot be instantiated.
 */
package com.amazon.mShop.android.startupTask.api;

import com.amazon.platform.service.ShopKitProvider;

/**
 * Gives startup tasks the app's {@link StartupTaskService}.
 */
public final class StartupServiceProvider {

    private StartupServiceProvider() {
    }

    public static StartupTaskService getStartupTaskService() {
        return ShopKitProvider.getService(StartupTaskService.class);
    }
}
