/*
 * Gives the weblab subcomponent its module identity and two services, Localization and
 * ApplicationInformation. Each service method first asks the module initializer to set up the
 * module for the service's fully qualified name. Only then does it resolve the lazily held service
 * provider and look the service up by the module information.
 */
package com.amazon.mShop.weblab;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class WeblabSubComponentShopKitDaggerModule {

    /**
     * Singleton-scoped, so all lookups in one subcomponent share one ModuleInformation, named by
     * WeblabShopKitModule's canonical class name.
     */
    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        return new ModuleInformationImpl(WeblabShopKitModule.class.getCanonicalName());
    }

    @Provides
    public Localization providesLocalization(
            Lazy<ShopKitServiceProvider<Localization>> shopKitServiceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        // This runs before the Lazy is resolved, so the service provider is obtained only after
        // initialization. The method is unscoped, so both steps repeat on every request.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.localization.Localization");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public ApplicationInformation providesApplicationInformation(
            Lazy<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.applicationinformation.ApplicationInformation");
        // Same order as for Localization: initialize first, then resolve the provider and look up
        // by module identity.
        return shopKitServiceProvider.get().get(moduleInformation);
    }
}
