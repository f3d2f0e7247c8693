package com.amazon.mShop.permission.v2.di;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for MarketplaceResources. Each get() calls the module again, with no caching here.
 */
public final class MShopPermissionServiceInternalModule_ProvidesMarketplaceResourcesFactory
    implements Factory<MarketplaceResources> {
  private final MShopPermissionServiceInternalModule module;

  public MShopPermissionServiceInternalModule_ProvidesMarketplaceResourcesFactory(
      MShopPermissionServiceInternalModule module) {
    // Checked only with -ea. Otherwise a null module fails in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public MarketplaceResources get() {
    // A null registry result becomes NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesMarketplaceResources(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MarketplaceResources> create(
      MShopPermissionServiceInternalModule module) {
    return new MShopPermissionServiceInternalModule_ProvidesMarketplaceResourcesFactory(module);
  }
}
