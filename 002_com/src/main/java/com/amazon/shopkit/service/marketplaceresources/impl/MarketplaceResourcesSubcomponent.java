/*
 * Declares the Dagger scope that MarketplaceResourcesShopKitModule stores in initialize and passes
 * to its startup task: it exposes the resources and startup task services and fills a
 * LOPRDataRequestStartupTask's injected members.
 */
package com.amazon.shopkit.service.marketplaceresources.impl;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;
import com.amazon.shopkit.service.marketplaceresources.impl.metrics.LOPRDataRequestStartupTask;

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

  StartupTaskService getStartupTaskService();

  void inject(LOPRDataRequestStartupTask loprDataRequestStartupTask);
}
