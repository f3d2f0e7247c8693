/*
 * Supplies the subcomponent's module metadata and its FireDeviceContextService binding.
 * ModuleInformation is a singleton naming LocalizationConfigurationShopKitModule, and the service
 * binding has the ShopKit initializer set up the owning module before fetching the service.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class LocalizationConfigurationShopKitSubcomponentShopKitDaggerModule {
    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        return new ModuleInformationImpl(LocalizationConfigurationShopKitModule.class.getCanonicalName());
    }

    @Provides
    public FireDeviceContextService providesFireDeviceContextService(
            Lazy<ShopKitServiceProvider<FireDeviceContextService>> shopKitServiceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        // Must run before the lookup below; the lazy provider is resolved only afterwards, so it
        // is not built before its module is ready.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.firedevicecontext.FireDeviceContextService");
        return shopKitServiceProvider.get().get(moduleInformation);
    }
}
