/*
 * Provides the four services of the visual search subcomponent. Each provider first asks the
 * ShopKit module initializer to initialize the module behind the service's class name. It then
 * fetches the service from that service's ShopKit provider, on behalf of visual search, which the
 * singleton module information identifies. The service provider is injected lazily and is only
 * resolved after initialization has run.
 */
package com.amazon.vsearch.dagger;

import com.amazon.mShop.permission.service.PermissionService;
import com.amazon.mbp.api.MBPService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger 2 provider methods for the visual search ShopKit subcomponent: each initializes the
 * module that owns the service before asking for it.
 */
@dagger.Module
public final class A9VSSubcomponentShopKitDaggerModule {

    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        // The canonical name of A9VSDaggerModule marks visual search as the module asking; because
        // it is singleton scoped, every provider passes the same instance.
        return new ModuleInformationImpl(A9VSDaggerModule.class.getCanonicalName());
    }

    @Provides
    public Localization providesLocalization(
            final Lazy<ShopKitServiceProvider<Localization>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {

        // Runs before the lazy provider is resolved on the next line; the string is the fully
        // qualified class name of Localization.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.localization.Localization");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public MarketplaceResources providesMarketplaceResources(
            final Lazy<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {

        // Same order as for localization: initialize the module that owns the service, then
        // resolve the provider and fetch the service.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.marketplaceresources.MarketplaceResources");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public OptionalService<MBPService> providesOptionalMBPService(
            final Lazy<ShopKitServiceProvider<MBPService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {

        shopKitModuleInitializer.initializeModuleForService("com.amazon.mbp.api.MBPService");
        // This is the only provider that allows a missing service: a null from the provider
        // becomes an empty OptionalService, so nothing null is injected.
        return OptionalService.ofNullable(shopKitServiceProvider.get().get(moduleInformation));
    }

    @Provides
    public PermissionService providesPermissionService(
            final Lazy<ShopKitServiceProvider<PermissionService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {

        // Initialized the same way as the other services; the string is the fully qualified class
        // name of PermissionService.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.permission.service.PermissionService");
        return shopKitServiceProvider.get().get(moduleInformation);
    }
}
