/*
 * Exposes the marketplace resources config provider held by MarketplaceResourcesShopKitModule as a
 * Factory: get delegates to the module's providesMarketplaceResourcesConfig on each call and never
 * returns null.
 */
package com.amazon.shopkit.service.marketplaceresources.impl;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResourceConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MarketplaceResourcesShopKitModule_ProvidesMarketplaceResourcesConfigFactory
    implements Factory<ShopKitServiceProvider<MarketplaceResourceConfig>> {
  private final MarketplaceResourcesShopKitModule module;

  public MarketplaceResourcesShopKitModule_ProvidesMarketplaceResourcesConfigFactory(
      MarketplaceResourcesShopKitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<MarketplaceResourceConfig> get() {
    // The module method takes no arguments, so no other dependency is resolved; a null result
    // becomes a NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.providesMarketplaceResourcesConfig(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<MarketplaceResourceConfig>> create(
      MarketplaceResourcesShopKitModule module) {
    // The module instance is the only input, and it is shared by every get call on the returned
    // factory.
    return new MarketplaceResourcesShopKitModule_ProvidesMarketplaceResourcesConfigFactory(module);
  }
}
