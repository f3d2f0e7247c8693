/*
 * Dagger members injector for SubnavServiceImpl: it keeps a Provider for the log-metrics utility
 * and one for the navigation service, and on each injectMembers call it assigns a value from each
 * provider directly to the matching field. Those fields must therefore stay reachable from this
 * package.
 */
package com.amazon.mShop.chrome.subnav;

import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.navigation.NavigationService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SubnavServiceImpl_MembersInjector implements MembersInjector<SubnavServiceImpl> {
  private final Provider<LogMetricsUtil> mLogMetricsUtilProvider;

  private final Provider<NavigationService> mNavigationServiceProvider;

  public SubnavServiceImpl_MembersInjector(
      Provider<LogMetricsUtil> mLogMetricsUtilProvider,
      Provider<NavigationService> mNavigationServiceProvider) {
    this.mLogMetricsUtilProvider = mLogMetricsUtilProvider;
    this.mNavigationServiceProvider = mNavigationServiceProvider;
  }

  public static MembersInjector<SubnavServiceImpl> create(
      Provider<LogMetricsUtil> mLogMetricsUtilProvider,
      Provider<NavigationService> mNavigationServiceProvider) {
    return new SubnavServiceImpl_MembersInjector(
        mLogMetricsUtilProvider, mNavigationServiceProvider);
  }

  @Override
  public void injectMembers(SubnavServiceImpl instance) {
    if (instance == null) {
      // A null instance is rejected before either provider is asked for a value.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLogMetricsUtil = mLogMetricsUtilProvider.get();
    instance.mNavigationService = mNavigationServiceProvider.get();
  }
}
