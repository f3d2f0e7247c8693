/*
 * Supplies the subcomponent's bindings: one singleton ModuleInformation naming
 * AndroidAddressServiceModule, plus LocationService and LocationAPI instances taken from ShopKit
 * service providers. Each service method first asks the module initializer to initialize the
 * module behind the named service. It then resolves the lazy provider and requests an instance
 * using this module's information.
 */
package com.amazon.android.address.lib.shopkit;

import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.mShop.location.LocationService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class AndroidAddressServiceSubcomponentShopKitDaggerModule {
    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        return new ModuleInformationImpl(AndroidAddressServiceModule.class.getCanonicalName());
    }

    @Provides
    public LocationService providesLocationService(
            Lazy<ShopKitServiceProvider<LocationService>> shopKitServiceProvider,
            ModuleInformation moduleInformation, ShopKitModuleInitializer shopKitModuleInitializer) {
        // The initializer runs before shopKitServiceProvider.get(), so the lazy provider is
        // resolved only after the module behind the service has been initialized.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.location.LocationService");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    /**
     * This method has no scope, so every injection repeats the initializer call and the lookup.
     */
    @Provides
    public LocationAPI providesLocationAPI(
            Lazy<ShopKitServiceProvider<LocationAPI>> shopKitServiceProvider,
            ModuleInformation moduleInformation, ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.android.address.lib.api.LocationAPI");
        return shopKitServiceProvider.get().get(moduleInformation);
    }
}
