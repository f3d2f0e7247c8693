package com.amazon.shopkit.runtime.internal;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Hands the running {@link ShopKitModuleInitializer} to the ShopKit component, so that service
 * providers can initialize the module that owns a service on first use.
 */
@dagger.Module
public final class ShopKitInternalDaggerModule {

    private final ShopKitModuleInitializer mShopKitModuleInitializer;

    public ShopKitInternalDaggerModule(ShopKitModuleInitializer shopKitModuleInitializer) {
        mShopKitModuleInitializer = shopKitModuleInitializer;
    }

    @Provides
    @Singleton
    public ShopKitModuleInitializer providesShopKitModuleInitializer() {
        return mShopKitModuleInitializer;
    }
}
