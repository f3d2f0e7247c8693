/*
 * Fills SigninPromptView's mMarketplaceResources field from a MarketplaceResources Provider.
 * Callers get an injector from create and apply it with injectMembers, while the static helper
 * sets the same field on one given instance.
 */
package com.amazon.mShop.sso;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SigninPromptView_MembersInjector implements MembersInjector<SigninPromptView> {
  private final Provider<MarketplaceResources> mMarketplaceResourcesProvider;

  public SigninPromptView_MembersInjector(
      Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    this.mMarketplaceResourcesProvider = mMarketplaceResourcesProvider;
  }

  public static MembersInjector<SigninPromptView> create(
      Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    return new SigninPromptView_MembersInjector(mMarketplaceResourcesProvider);
  }

  @Override
  public void injectMembers(SigninPromptView instance) {
    // A null target is rejected before the provider is asked for a value, so get() is never called
    // for nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }

  public static void injectMMarketplaceResources(SigninPromptView instance,
      Provider<MarketplaceResources> mMarketplaceResourcesProvider) {
    instance.mMarketplaceResources = mMarketplaceResourcesProvider.get();
  }
}
