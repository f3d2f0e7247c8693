package com.amazon.shopkit.service.marketplaceresources.impl;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class MarketplaceResourcesSubcomponentShopKitDaggerModule {
	@Provides
	@Singleton
	public ModuleInformation providesModuleInformation() {
		return new ModuleInformationImpl(MarketplaceResourcesShopKitModule.class.getCanonicalName());
	}

	/**
	 * Initializes the module that owns the service before asking its provider.
	 */
	@Provides
	public MarketplaceResources providesMarketplaceResources(Lazy<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider, ModuleInformation moduleInformation, ShopKitModuleInitializer moduleInitializer) {
		moduleInitializer.initializeModuleForService("com.amazon.shopkit.service.marketplaceresources.MarketplaceResources");
		return shopKitServiceProvider.get().get(moduleInformation);
	}
}
