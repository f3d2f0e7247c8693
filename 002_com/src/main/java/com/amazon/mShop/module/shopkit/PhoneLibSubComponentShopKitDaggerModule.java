/*
 * Provides each service through the same two steps. First the initializer is given the service
 * interface's canonical name, so the module that owns the service is set up. Then the lazily held
 * provider is resolved and asked for the service with the phone lib's module information. Lazy
 * keeps the provider unresolved until after that initialization, because it is first touched in
 * the second step. None of the methods is scoped, so both steps run again for every injection or
 * getter call. Required services are returned unchanged. Dagger rejects a null from such a
 * non-@Nullable method at runtime. Optional ones are wrapped with ofNullable, so a build that
 * lacks the service hands on an empty wrapper rather than failing.
 */
package com.amazon.mShop.module.shopkit;

import com.amazon.mShop.amazonbooks.api.AmazonBooksService;
import com.amazon.mShop.font.api.FontService;
import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchscope.api.SearchScopeService;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.mShop.smile.api.SmileAPI;
import com.amazon.mShop.sunsetting.control.api.Sunset;
import com.amazon.mbp.api.MBPService;
import com.amazon.rateus.api.RateUsAPI;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.Lazy;
import dagger.Provides;

/**
 * Binds the services that the phone lib's classes use, each through the ShopKit module that owns
 * it: that module is initialized first, then its service provider is asked on behalf of the phone
 * lib. An optional service is wrapped, so a build without it hands on an empty one.
 */
@dagger.Module
public final class PhoneLibSubComponentShopKitDaggerModule {

    /**
     * Backs PhoneLibSubComponent.getSearchEntryService.
     */
    @Provides
    public SearchEntryService providesSearchEntryService(
            Lazy<ShopKitServiceProvider<SearchEntryService>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        // The key is the full interface name. For this service that is
        // com.amazon.mShop.searchentry.api.SearchEntryService, built from its package and simple
        // name.
        shopKitModuleInitializer.initializeModuleForService(SearchEntryService.class.getCanonicalName());
        // The provider is resolved only here, after its owning module is initialized. The lookup
        // is told which module is asking.
        return serviceProvider.get().get(moduleInformation);
    }

    @Provides
    public SearchScopeService providesSearchScopeService(
            Lazy<ShopKitServiceProvider<SearchScopeService>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        // These are the same two steps as for the search entry service, keyed by
        // SearchScopeService's name.
        shopKitModuleInitializer.initializeModuleForService(SearchScopeService.class.getCanonicalName());
        return serviceProvider.get().get(moduleInformation);
    }

    @Provides
    public SkinConfigService providesSkinConfigService(
            Lazy<ShopKitServiceProvider<SkinConfigService>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        // A null here is not wrapped, so the skin config module must supply a service.
        shopKitModuleInitializer.initializeModuleForService(SkinConfigService.class.getCanonicalName());
        return serviceProvider.get().get(moduleInformation);
    }

    /**
     * This is the first of the optional bindings. The steps are the same, but the result is
     * wrapped.
     */
    @Provides
    public OptionalService<AmazonBooksService> providesOptionalAmazonBooksService(
            Lazy<ShopKitServiceProvider<AmazonBooksService>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService(AmazonBooksService.class.getCanonicalName());
        // ofNullable turns a null from the provider into an empty OptionalService; any other value
        // is held as is.
        return OptionalService.ofNullable(serviceProvider.get().get(moduleInformation));
    }

    @Provides
    public OptionalService<FontService> providesOptionalFontService(
            Lazy<ShopKitServiceProvider<FontService>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService(FontService.class.getCanonicalName());
        return OptionalService.ofNullable(serviceProvider.get().get(moduleInformation));
    }

    /**
     * Backs PhoneLibSubComponent.getMBPService.
     */
    @Provides
    public OptionalService<MBPService> providesOptionalMBPService(
            Lazy<ShopKitServiceProvider<MBPService>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService(MBPService.class.getCanonicalName());
        return OptionalService.ofNullable(serviceProvider.get().get(moduleInformation));
    }

    /**
     * A build without the owning module yields an empty wrapper instead of an error.
     */
    @Provides
    public OptionalService<RateUsAPI> providesOptionalRateUsAPI(
            Lazy<ShopKitServiceProvider<RateUsAPI>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService(RateUsAPI.class.getCanonicalName());
        return OptionalService.ofNullable(serviceProvider.get().get(moduleInformation));
    }

    /**
     * The steps and wrapping are the same, keyed by SmileAPI's name.
     */
    @Provides
    public OptionalService<SmileAPI> providesOptionalSmileAPI(
            Lazy<ShopKitServiceProvider<SmileAPI>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService(SmileAPI.class.getCanonicalName());
        return OptionalService.ofNullable(serviceProvider.get().get(moduleInformation));
    }

    @Provides
    public OptionalService<Sunset> providesOptionalSunset(
            Lazy<ShopKitServiceProvider<Sunset>> serviceProvider,
            ModuleInformation moduleInformation,
            ShopKitModuleInitializer shopKitModuleInitializer) {
        // Initialization is still requested when the service ends up absent.
        shopKitModuleInitializer.initializeModuleForService(Sunset.class.getCanonicalName());
        return OptionalService.ofNullable(serviceProvider.get().get(moduleInformation));
    }
}
