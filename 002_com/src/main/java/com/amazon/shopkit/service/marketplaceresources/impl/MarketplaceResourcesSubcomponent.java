package com.amazon.shopkit.service.marketplaceresources.impl;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Subcomponent;

import javax.inject.Singleton;

@Subcomponent(
    modules = {MarketplaceResourcesSubcomponentShopKitDaggerModule.class}
)
@Singleton
public interface MarketplaceResourcesSubcomponent {
  /**
   * Provides an instance of {@link MarketplaceResources}.
   */
  MarketplaceResources getFakeMarketplaceResourcesService();
}
