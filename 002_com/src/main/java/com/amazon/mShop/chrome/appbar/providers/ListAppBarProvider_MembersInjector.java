/*
 * Dagger members injector for ListAppBarProvider: it holds one Provider per @Inject field and, on
 * each injectMembers call, takes a fresh value from each provider and assigns it directly to the
 * field. Because of that direct assignment, those fields must stay non-private and in this
 * package.
 */
package com.amazon.mShop.chrome.appbar.providers;

import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.navigation.NavigationService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListAppBarProvider_MembersInjector implements MembersInjector<ListAppBarProvider> {
  private final Provider<LogMetricsUtil> mLogMetricsUtilProvider;

  private final Provider<NavigationService> mNavigationServiceProvider;

  public ListAppBarProvider_MembersInjector(
      Provider<LogMetricsUtil> mLogMetricsUtilProvider,
      Provider<NavigationService> mNavigationServiceProvider) {
    this.mLogMetricsUtilProvider = mLogMetricsUtilProvider;
    this.mNavigationServiceProvider = mNavigationServiceProvider;
  }

  public static MembersInjector<ListAppBarProvider> create(
      Provider<LogMetricsUtil> mLogMetricsUtilProvider,
      Provider<NavigationService> mNavigationServiceProvider) {
    return new ListAppBarProvider_MembersInjector(
        mLogMetricsUtilProvider, mNavigationServiceProvider);
  }

  @Override
  public void injectMembers(ListAppBarProvider instance) {
    // Fails fast on null instead of throwing later on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mLogMetricsUtil = mLogMetricsUtilProvider.get();
    instance.mNavigationService = mNavigationServiceProvider.get();
  }
}
