/*
 * Fills the mMarketplaceResources field of a FlingDebugSettingsActivity from a
 * MarketplaceResources provider, either through injectMembers or through the static helper.
 */
package com.amazon.mShop.fling;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlingDebugSettingsActivity_MembersInjector implements MembersInjector<FlingDebugSettingsActivity> {
  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  /**
   * The assert runs only when assertions are enabled, so otherwise a null provider can be stored
   * and fail later when get is called.
   */
  public FlingDebugSettingsActivity_MembersInjector(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    assert mMarketplaceResourcesProvider != null;
    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
  }

  public static MembersInjector<FlingDebugSettingsActivity> create(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    return new FlingDebugSettingsActivity_MembersInjector(mMarketplaceResourcesProvider);
  }

  @Override
  public void injectMembers(FlingDebugSettingsActivity instance) {
    // Null instances are rejected up front. The static helper below has no such check and fails
    // with a plain NullPointerException when it writes the field.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }

  public static void injectMMarketplaceResources(FlingDebugSettingsActivity instance, Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }
}
