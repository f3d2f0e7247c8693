package com.amazon.mShop.module.shopkit;

import com.amazon.mShop.latency.StartupLatencyLogger;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module entry point of the phone lib: it holds the sub component through which the phone lib's
 * classes reach their services, and provides the app's startup latency logger.
 */
@dagger.Module
public class PhoneLibShopKitModule implements ShopKitModule {

    private static PhoneLibSubComponent sSubComponent;

    /**
     * Invoked by the ShopKit runtime; stores the sub component supplied by the module context.
     */
    @Override
    public void initialize(ModuleContext context) {
        sSubComponent = (PhoneLibSubComponent) context.getSubcomponent();
    }

    /**
     * @return The component that injects the phone lib's classes and hands them their services.
     * @throws IllegalStateException If the module is not initialized yet.
     */
    public static PhoneLibSubComponent getComponent() {
        if (sSubComponent == null) {
            throw new IllegalStateException("This module has not been initialized yet!");
        }
        return sSubComponent;
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<StartupLatencyLogger> providesStartupLatencyLogger() {
        return new ShopKitServiceProviderBase<StartupLatencyLogger>(StartupLatencyLogger.class,
                com.amazon.mShop.startup.latency.StartupLatencyLogger.getInstance());
    }
}
