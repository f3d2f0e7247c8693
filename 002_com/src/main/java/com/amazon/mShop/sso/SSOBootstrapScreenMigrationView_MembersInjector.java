/*
 * Sets the mMarketplaceResources field of an SSOBootstrapScreenMigrationView from a stored Dagger
 * Provider of MarketplaceResources. The provider is fixed at construction, and create wraps the
 * constructor. injectMembers asks the provider for a value on each call, so whether repeated
 * injection yields the same object depends on how the provider was bound.
 */
package com.amazon.mShop.sso;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SSOBootstrapScreenMigrationView_MembersInjector implements MembersInjector<SSOBootstrapScreenMigrationView> {
  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  public SSOBootstrapScreenMigrationView_MembersInjector(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    // Checked only when the JVM runs with assertions enabled; otherwise a null provider is kept
    // and fails at the first get().
    assert mMarketplaceResourcesProvider != null;
    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
  }

  public static MembersInjector<SSOBootstrapScreenMigrationView> create(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    return new SSOBootstrapScreenMigrationView_MembersInjector(mMarketplaceResourcesProvider);
 }

  @Override
  public void injectMembers(SSOBootstrapScreenMigrationView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }

  public static void injectMMarketplaceResources(SSOBootstrapScreenMigrationView instance, Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }
}
