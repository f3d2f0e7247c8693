/*
 * Dagger bindings for the subcomponent. They supply a singleton ModuleInformation naming
 * TorriFenFenbeRixModule, and a MarketplaceResources fetched from the ShopKit service provider
 * once the runtime has initialized the module for that service.
 */
package com.fenberix.dagger;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class TorriFenFenbeRixSubcomponentShopKitDaggerModule {

    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        // Singleton-scoped. Identifies this module by the canonical name of
        // TorriFenFenbeRixModule when services are requested.
        return new ModuleInformationImpl(TorriFenFenbeRixModule.class.getCanonicalName());
    }

    @Provides
    public MarketplaceResources providesMarketplaceResources(final Lazy<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
        final ModuleInformation moduleInformation,
        final ShopKitModuleInitializer shopKitModuleInitializer) {

        // This binding is unscoped, so initialization runs on every provision. The provider is
        // Lazy, so it is resolved only after the module has been initialized for the service.
        shopKitModuleInitializer.initializeModuleForService(
                "com.amazon.shopkit.service.marketplaceresources.MarketplaceResources");
        return shopKitServiceProvider.get().get(moduleInformation);
    }
}
