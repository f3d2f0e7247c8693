/*
 * Supplies this subcomponent's bindings: one ModuleInformation that names
 * MShopPermissionShopKitModule by its canonical class name, plus MarketplaceResources and
 * SsnapService taken from their ShopKit service providers. Each service method first asks the
 * ShopKitModuleInitializer to initialize the module behind the named interface. Only then does it
 * resolve the Lazy provider and ask it for the instance tied to this module's information.
 */
package com.amazon.mShop.permission;

import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

/**
 * Dagger module that wires the ShopKit services this module depends on.
 */
@dagger.Module
@SuppressWarnings("all")
public final class MShopPermissionSubcomponentShopKitDaggerModule {
    /**
     * Singleton scope means every service lookup in this subcomponent passes the same
     * ModuleInformation instance.
     */
    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        return new ModuleInformationImpl(MShopPermissionShopKitModule.class.getCanonicalName());
    }

    @Provides
    public MarketplaceResources providesMarketplaceResources(final Lazy<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider, final ModuleInformation moduleInformation, final ShopKitModuleInitializer shopKitModuleInitializer) {
        // This runs before shopKitServiceProvider.get(), so the owning module is initialized
        // before its provider is first resolved; the string is the requested interface's fully
        // qualified name.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.marketplaceresources.MarketplaceResources");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    /**
     * This is unscoped, unlike providesModuleInformation, so every injection repeats the
     * initialization request and the lookup.
     */
    @Provides
    public SsnapService providesSsnapService(final Lazy<ShopKitServiceProvider<SsnapService>> shopKitServiceProvider, final ModuleInformation moduleInformation, final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mobile.ssnap.api.SsnapService");
        return shopKitServiceProvider.get().get(moduleInformation);
    }
}
