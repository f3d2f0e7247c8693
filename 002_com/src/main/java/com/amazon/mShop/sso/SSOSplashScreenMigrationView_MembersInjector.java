/*
 * Assigns a MarketplaceResources from a Dagger Provider to the mMarketplaceResources field of an
 * SSOSplashScreenMigrationView. The instance method uses the provider stored at construction, and
 * the static one uses a provider handed in by the caller.
 */
package com.amazon.mShop.sso;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SSOSplashScreenMigrationView_MembersInjector implements MembersInjector<SSOSplashScreenMigrationView> {
  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  public SSOSplashScreenMigrationView_MembersInjector(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    assert mMarketplaceResourcesProvider != null;
    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
  }

  /**
   * Static factory equivalent to the constructor, returned as the MembersInjector interface type.
   */
  public static MembersInjector<SSOSplashScreenMigrationView> create(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    return new SSOSplashScreenMigrationView_MembersInjector(mMarketplaceResourcesProvider);
 }

  @Override
  public void injectMembers(SSOSplashScreenMigrationView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }

  public static void injectMMarketplaceResources(SSOSplashScreenMigrationView instance, Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    // Uses the provider passed in, not the stored field, so it works without an injector instance.
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }
}
