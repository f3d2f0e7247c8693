/*
 * Injects a MarketplaceResources instance into the mMarketplaceResources field of an
 * SSOBootstrapScreenView. One Provider is held for the injector's lifetime. injectMembers guards
 * against a null target and then assigns whatever the provider's get() returns.
 */
package com.amazon.mShop.sso;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SSOBootstrapScreenView_MembersInjector implements MembersInjector<SSOBootstrapScreenView> {
  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  public SSOBootstrapScreenView_MembersInjector(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    assert mMarketplaceResourcesProvider != null;
    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
  }

  public static MembersInjector<SSOBootstrapScreenView> create(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    return new SSOBootstrapScreenView_MembersInjector(mMarketplaceResourcesProvider);
 }

  @Override
  public void injectMembers(SSOBootstrapScreenView instance) {  
    // Rejecting null here gives a clear message instead of an NPE from the field write below.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }

  public static void injectMMarketplaceResources(SSOBootstrapScreenView instance, Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    // No null guard here: a null instance still fails, but only after get() has run, because Java
    // evaluates the right side before checking the target reference.
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }
}
