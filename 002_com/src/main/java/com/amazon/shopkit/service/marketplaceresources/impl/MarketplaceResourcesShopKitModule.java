package com.amazon.shopkit.service.marketplaceresources.impl;

import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module to be used by other modules to access the MarketplaceResources service.
 * Contains the ShopKit specific dagger setup code.
 */
@dagger.Module
public class MarketplaceResourcesShopKitModule implements ShopKitModule {

  private static MarketplaceResourcesSubcomponent sSubcomponent;

  @Provides @Singleton public ShopKitServiceProvider<MarketplaceResources>
  providesMarketplaceResources() {
    return new ShopKitServiceProviderBase<MarketplaceResources>(MarketplaceResources.class,
        new MarketplaceResourcesImpl());
  }

  @Override public void initialize(ModuleContext context) {
    sSubcomponent = (MarketplaceResourcesSubcomponent) context.getSubcomponent();
  }

  /**
   * Throws instead of returning null when initialize has not run.
   */
  public static MarketplaceResourcesSubcomponent getSubcomponent() {
    if (sSubcomponent == null) {
      throw new IllegalStateException("This module has not been initialized yet!");
    }

    return sSubcomponent;
  }
}
