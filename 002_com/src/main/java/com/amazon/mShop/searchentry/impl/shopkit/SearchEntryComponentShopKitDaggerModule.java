/*
 * Supplies the dependency graph with one ModuleInformation that names SearchEntryShopKitModule,
 * and with three services taken from ShopKit service providers. Every service method takes its
 * provider as a Lazy, so the provider itself is not resolved until after the module initialization
 * call has returned. The service methods carry no scope, so each request for a service repeats
 * both the initialization call and the lookup. All three lookups pass the same shared
 * ModuleInformation.
 */
package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.mShop.iss.api.SearchSuggestionsService;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.vsearch.v2.iss.ISSCameraIngressServiceImpl;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger Module for SearchEntryComponent that provides the module information instance and the services
 * obtained from their {@link ShopKitServiceProvider}s.
 * <p>
 * Each service's module is initialized through the {@link ShopKitModuleInitializer} before the service is
 * requested from its provider.
 * </p>
 */
@dagger.Module
public final class SearchEntryComponentShopKitDaggerModule {

    /**
     * Because of the Singleton scope, every service method below receives the same
     * ModuleInformation, built from the canonical name of SearchEntryShopKitModule.
     */
    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        return new ModuleInformationImpl(
            SearchEntryShopKitModule.class.getCanonicalName());
    }

    @Provides
    public SkinConfigService providesSkinConfigService(
        final Lazy<ShopKitServiceProvider<SkinConfigService>> shopKitServiceProvider,
        final ModuleInformation moduleInformation,
        final ShopKitModuleInitializer shopKitModuleInitializer
    ) {
        // The initializer is keyed by the fully qualified class name that getName returns, not by
        // the canonical name used for ModuleInformation.
        shopKitModuleInitializer.initializeModuleForService(SkinConfigService.class.getName());
        // The Lazy is resolved only here, after initialization; if this order were swapped, the
        // provider would be obtained before its module was set up.
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public SearchSuggestionsService providesSearchSuggestionsService(
            final Lazy<ShopKitServiceProvider<SearchSuggestionsService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer
    ) {
        shopKitModuleInitializer.initializeModuleForService(SearchSuggestionsService.class.getName());
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public ISSCameraIngressServiceImpl providesISSCameraIngressServiceImpl(
            final Lazy<ShopKitServiceProvider<ISSCameraIngressServiceImpl>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer
    ) {
        shopKitModuleInitializer.initializeModuleForService(ISSCameraIngressServiceImpl.class.getName());
        return shopKitServiceProvider.get().get(moduleInformation);
    }
}
