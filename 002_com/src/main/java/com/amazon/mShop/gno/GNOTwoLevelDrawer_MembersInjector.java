/*
 * Dagger member injection for GNOTwoLevelDrawer: create wraps a provider of the navigation
 * service, and injectMembers writes one value from it into the drawer's mNavigationService field.
 */
package com.amazon.mShop.gno;

import com.amazon.mShop.navigation.NavigationService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the navigation service into the two level drawer.
 */
public final class GNOTwoLevelDrawer_MembersInjector implements MembersInjector<GNOTwoLevelDrawer> {
  private final Provider<NavigationService> mNavigationServiceProvider;

  public GNOTwoLevelDrawer_MembersInjector(Provider<NavigationService> mNavigationServiceProvider) {
    this.mNavigationServiceProvider = mNavigationServiceProvider;
  }

  public static MembersInjector<GNOTwoLevelDrawer> create(
      Provider<NavigationService> mNavigationServiceProvider) {
    return new GNOTwoLevelDrawer_MembersInjector(mNavigationServiceProvider);
  }

  @Override
  public void injectMembers(GNOTwoLevelDrawer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every call, so each injected drawer gets whatever the provider
    // returns at that moment rather than a value kept here.
    instance.mNavigationService = mNavigationServiceProvider.get();
  }
}
