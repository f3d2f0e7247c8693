/*
 * Dagger member injection for TwoLevelNavMenuListController: create stores providers of the
 * navigation service and of LogMetricsUtil, and injectMembers fills the controller's two matching
 * fields from them.
 */
package com.amazon.mShop.gno;

import com.amazon.mShop.navigation.NavigationService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TwoLevelNavMenuListController_MembersInjector
    implements MembersInjector<TwoLevelNavMenuListController> {
  private final Provider<NavigationService> mNavigationServiceProvider;
  private final Provider<LogMetricsUtil> mLogMetricsUtilProvider;

  public TwoLevelNavMenuListController_MembersInjector(
      Provider<NavigationService> mNavigationServiceProvider,
      Provider<LogMetricsUtil> mLogMetricsUtilProvider) {
    this.mNavigationServiceProvider = mNavigationServiceProvider;
    this.mLogMetricsUtilProvider = mLogMetricsUtilProvider;
  }

  public static MembersInjector<TwoLevelNavMenuListController> create(
      Provider<NavigationService> mNavigationServiceProvider,
      Provider<LogMetricsUtil> mLogMetricsUtilProvider) {
    return new TwoLevelNavMenuListController_MembersInjector(
        mNavigationServiceProvider, mLogMetricsUtilProvider);
  }

  @Override
  public void injectMembers(TwoLevelNavMenuListController instance) {
    // A null controller is refused before any provider is asked, so no provider call is made for
    // it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injection, the navigation service first; the two fields are
    // set independently, and nothing is kept between calls.
    instance.mNavigationService = mNavigationServiceProvider.get();
    instance.mLogMetricsUtil = mLogMetricsUtilProvider.get();
  }
}
