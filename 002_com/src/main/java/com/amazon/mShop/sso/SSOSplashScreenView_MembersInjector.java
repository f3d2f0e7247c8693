/*
 * Supplies the mMarketplaceResources field of an SSOSplashScreenView from a Provider of
 * MarketplaceResources, either through the MembersInjector contract or through the static
 * single-field method.
 */
package com.amazon.mShop.sso;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SSOSplashScreenView_MembersInjector implements MembersInjector<SSOSplashScreenView> {
  /**
   * Held for the injector's lifetime; each injectMembers call invokes its get() once.
   */
  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  public SSOSplashScreenView_MembersInjector(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    assert mMarketplaceResourcesProvider != null;
    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
  }

  public static MembersInjector<SSOSplashScreenView> create(Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    return new SSOSplashScreenView_MembersInjector(mMarketplaceResourcesProvider);
 }

  @Override
  public void injectMembers(SSOSplashScreenView instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field must be non-private for this same-package assignment to compile.
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }

  public static void injectMMarketplaceResources(SSOSplashScreenView instance, Provider<MarketplaceResources> mMarketplaceResourcesProvider) {  
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }
}
