/*
 * Binds the shared services that the sunset code depends on. Each service method first asks
 * ShopKitModuleInitializer to initialize the module that owns the named service. It then resolves
 * the deferred ShopKitServiceProvider and requests the instance for this module's
 * ModuleInformation, and it keeps that order on every injection.
 */
package com.amazon.mShop.sunsetting;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class SunsetSubcomponentShopKitDaggerModule {

    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        // Identifies the caller by canonical class name, here
        // com.amazon.mShop.sunsetting.SunsetShopKitModule; @Singleton keeps one instance per
        // subcomponent, so all four services see the same identity.
        return new ModuleInformationImpl(SunsetShopKitModule.class.getCanonicalName());
    }

    @Provides
    public Localization providesLocalization(
            Lazy<ShopKitServiceProvider<Localization>> shopKitServiceProvider,
            ModuleInformation moduleInformation, ShopKitModuleInitializer shopKitModuleInitializer
    ) {
        // The string must equal the canonical name of the service interface; nothing checks it at
        // compile time, so renaming the type needs a matching edit here.
        shopKitModuleInitializer.initializeModuleForService(
                "com.amazon.shopkit.service.localization.Localization");
        // Lazy means the provider is obtained only here, after initializeModuleForService has
        // returned; the binding is unscoped, so each injection repeats both steps.
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public ApplicationInformation providesApplicationInformation(
            Lazy<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider,
            ModuleInformation moduleInformation, ShopKitModuleInitializer shopKitModuleInitializer
    ) {
        shopKitModuleInitializer.initializeModuleForService(
                "com.amazon.shopkit.service.applicationinformation.ApplicationInformation");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public StartupTaskService providesStartupTaskService(
            Lazy<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider,
            ModuleInformation moduleInformation, ShopKitModuleInitializer shopKitModuleInitializer
    ) {
        // Same two steps as above; SunsetShopKitModule.initialize reaches this method through
        // getStartupTaskService.
        shopKitModuleInitializer
                .initializeModuleForService("com.amazon.mShop.android.startupTask.api.StartupTaskService");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public MarketplaceResources providesMarketplaceResources(
            Lazy<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
            ModuleInformation moduleInformation, ShopKitModuleInitializer shopKitModuleInitializer
    ) {
        shopKitModuleInitializer.initializeModuleForService(
                "com.amazon.shopkit.service.marketplaceresources.MarketplaceResources");
        return shopKitServiceProvider.get().get(moduleInformation);
    }
}
