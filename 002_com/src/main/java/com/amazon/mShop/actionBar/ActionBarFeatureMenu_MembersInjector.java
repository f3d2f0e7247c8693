/*
 * Dagger members injector that fills the marketplaceResources field of an existing
 * ActionBarFeatureMenu from a provider given at construction or through create. Each injectMembers
 * call asks the provider again with get(), rather than keeping a value.
 */
package com.amazon.mShop.actionBar;

import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActionBarFeatureMenu_MembersInjector implements MembersInjector<ActionBarFeatureMenu> {
  private final Provider<MarketplaceResources> marketplaceResourcesProvider;

  public ActionBarFeatureMenu_MembersInjector(Provider<MarketplaceResources> marketplaceResourcesProvider) {
    this.marketplaceResourcesProvider = marketplaceResourcesProvider;
  }

  public static MembersInjector<ActionBarFeatureMenu> create(Provider<MarketplaceResources> marketplaceResourcesProvider) {
    return new ActionBarFeatureMenu_MembersInjector(marketplaceResourcesProvider);
  }

  @Override
  public void injectMembers(ActionBarFeatureMenu instance) {
    // A null instance is rejected first, so get() is never called for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.marketplaceResources = marketplaceResourcesProvider.get();
  }
}
