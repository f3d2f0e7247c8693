/*
 * Supplies this subcomponent's ShopKit-backed dependencies: a module identity naming
 * SMASHLocationShopKitModule, and location services taken from their ShopKit service providers.
 * Each service method first asks the module initializer to initialize the module for the service's
 * fully qualified name. It then fetches the service on behalf of this module's identity.
 */
package com.amazon.mobile.location.di;

import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.mShop.location.LocationService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

/** Dagger module providing ShopKit services to the SMASHLocation subcomponent. */
@dagger.Module
public final class SMASHLocationSubComponentShopKitDaggerModule {

    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        return new ModuleInformationImpl(SMASHLocationShopKitModule.class.getCanonicalName());
    }

    /**
     * Not scoped, so each injection repeats the initializer call and the lookup. The provider is
     * Lazy, so it is only resolved after initialization has been requested.
     */
    @Provides
    public LocationService providesLocationService(
            Lazy<ShopKitServiceProvider<LocationService>> shopKitServiceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService(
                "com.amazon.mShop.location.LocationService");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public LocationAPI providesLocationAPI(
            Lazy<ShopKitServiceProvider<LocationAPI>> shopKitServiceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService(
                "com.amazon.android.address.lib.api.LocationAPI");
        return shopKitServiceProvider.get().get(moduleInformation);
    }
}
