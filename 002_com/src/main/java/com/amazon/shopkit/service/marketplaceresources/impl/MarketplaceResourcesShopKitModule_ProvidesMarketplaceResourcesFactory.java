/*
 * Lets Dagger reach MarketplaceResourcesShopKitModule's service provider method through a Factory
 * bound to one module instance.
 */
package com.amazon.shopkit.service.marketplaceresources.impl;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MarketplaceResourcesShopKitModule_ProvidesMarketplaceResourcesFactory implements
		Factory<ShopKitServiceProvider<MarketplaceResources>> {
	private final MarketplaceResourcesShopKitModule module;

	public MarketplaceResourcesShopKitModule_ProvidesMarketplaceResourcesFactory(
			MarketplaceResourcesShopKitModule module) {
		this.module = module;
	}

	@Override
	public ShopKitServiceProvider<MarketplaceResources> get() {
		// Each get() calls the module method afresh, creating a new MarketplaceResourcesImpl in a
		// new provider; this class caches nothing itself, and a null result becomes a
		// NullPointerException.
		return Preconditions.checkNotNull(module.providesMarketplaceResources(), "Cannot return null from a non-@Nullable @Provides method");
	}

	public static Factory<ShopKitServiceProvider<MarketplaceResources>> create(
			MarketplaceResourcesShopKitModule module) {
		return new MarketplaceResourcesShopKitModule_ProvidesMarketplaceResourcesFactory(module);
	}
}
