/*
 * Sets a FlingFragment's mMarketplaceResources from the held provider, through injectMembers or
 * the static injectMMarketplaceResources.
 */
package com.amazon.mShop.fling;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlingFragment_MembersInjector implements MembersInjector<FlingFragment> {
  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  public FlingFragment_MembersInjector(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    assert mMarketplaceResourcesProvider != null;
    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
  }

  public static MembersInjector<FlingFragment> create(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    return new FlingFragment_MembersInjector(mMarketplaceResourcesProvider);
  }

  @Override
  public void injectMembers(FlingFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get is called on every injection, so each fragment receives whatever the provider returns at
    // that moment, whether that is a shared instance or a new one.
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }

  /**
   * Static form for callers that hold only a provider. It skips the null check on the instance.
   */
  public static void injectMMarketplaceResources(FlingFragment instance, Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }
}
