/*
 * Dagger module that gives the retail search subcomponent its ShopKit services and the
 * ModuleInformation that identifies the requesting module. Each service method follows the same
 * order: it asks the ShopKitModuleInitializer to initialize the owner of the service, named by
 * that interface's fully qualified name, and then resolves the lazy ShopKitServiceProvider with
 * the shared ModuleInformation. The SSNAP and MBP services come back wrapped in OptionalService,
 * so a missing service becomes an empty value. PackardGlow and MarketplaceResources are returned
 * as they are, so a null result fails in the matching factory's non-null check.
 */
package com.amazon.retailsearch.shopkit;

import com.amazon.mShop.chrome.appbar.PackardGlowProviderService;
import com.amazon.mbp.api.MBPService;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger 2 provider methods for the retail search ShopKit subcomponent.
 */
@dagger.Module
public final class RetailSearchSubcomponentShopKitDaggerModule {

    public RetailSearchSubcomponentShopKitDaggerModule() {
    }

    /**
     * Singleton scope gives every consumer in the subcomponent one shared instance, which all four
     * service lookups pass as their module key.
     */
    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        // The identity is the canonical name of RetailSearchShopkitModule, not of this Dagger
        // module, so lookups are attributed to the ShopKit module itself.
        return new ModuleInformationImpl(RetailSearchShopkitModule.class.getCanonicalName());
    }

    /**
     * Not scoped, so the initialize-then-lookup sequence runs again each time this type is
     * injected.
     */
    @Provides
    public PackardGlowProviderService providesPackardGlowProviderService(
            final Lazy<ShopKitServiceProvider<PackardGlowProviderService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {

        // Initialization comes before the Lazy is first resolved, so the owning module is set up
        // by the time the provider is asked for the service.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.chrome.appbar.PackardGlowProviderService");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public OptionalService<SsnapService> providesOptionalSsnapService(
            final Lazy<ShopKitServiceProvider<SsnapService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {

        shopKitModuleInitializer.initializeModuleForService("com.amazon.mobile.ssnap.api.SsnapService");
        // ofNullable turns a null lookup into an empty OptionalService, so the factory's non-null
        // check never sees null for this optional binding.
        return OptionalService.ofNullable(shopKitServiceProvider.get().get(moduleInformation));
    }

    @Provides
    public MarketplaceResources providesMarketplaceResources(
            final Lazy<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {

        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.marketplaceresources.MarketplaceResources");
        // A null lookup here is passed back directly and the factory's checkNotNull then throws,
        // because this binding is not optional.
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public OptionalService<MBPService> providesOptionalMBPService(
            final Lazy<ShopKitServiceProvider<MBPService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {

        shopKitModuleInitializer.initializeModuleForService("com.amazon.mbp.api.MBPService");
        return OptionalService.ofNullable(shopKitServiceProvider.get().get(moduleInformation));
    }
}
