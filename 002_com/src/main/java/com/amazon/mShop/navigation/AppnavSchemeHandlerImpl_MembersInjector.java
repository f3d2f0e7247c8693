/*
 * Sets AppnavSchemeHandlerImpl's navigation service field, which the factory relies on after it
 * constructs a handler.
 */
package com.amazon.mShop.navigation;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppnavSchemeHandlerImpl_MembersInjector
    implements MembersInjector<AppnavSchemeHandlerImpl> {
  /**
   * Asked on every injection, so each handler gets whatever instance this provider returns at that
   * moment.
   */
  private final Provider<NavigationService> mNavigationServiceProvider;

  public AppnavSchemeHandlerImpl_MembersInjector(
      Provider<NavigationService> mNavigationServiceProvider) {
    this.mNavigationServiceProvider = mNavigationServiceProvider;
  }

  public static MembersInjector<AppnavSchemeHandlerImpl> create(
      Provider<NavigationService> mNavigationServiceProvider) {
    return new AppnavSchemeHandlerImpl_MembersInjector(mNavigationServiceProvider);
  }

  @Override
  public void injectMembers(AppnavSchemeHandlerImpl instance) {
    // A null instance fails at once with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is package-private, which lets this same-package class assign it directly.
    instance.mNavigationService = mNavigationServiceProvider.get();
  }
}
