/*
 * Writes a navigation service and a metrics logger into an existing WonderlandCardView using
 * Dagger members injection. The two providers are held from construction and asked only inside
 * injectMembers, once each per call, and their results are assigned directly to the view's
 * non-private fields.
 */
package com.amazon.mShop.wonderland;

import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.navigation.NavigationService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WonderlandCardView_MembersInjector implements MembersInjector<WonderlandCardView> {
  private final Provider<NavigationService> mNavigationServiceProvider;

  private final Provider<LogMetricsUtil> mLogMetricsUtilProvider;

  public WonderlandCardView_MembersInjector(Provider<NavigationService> mNavigationServiceProvider,
      Provider<LogMetricsUtil> mLogMetricsUtilProvider) {
    this.mNavigationServiceProvider = mNavigationServiceProvider;
    this.mLogMetricsUtilProvider = mLogMetricsUtilProvider;
  }

  public static MembersInjector<WonderlandCardView> create(
      Provider<NavigationService> mNavigationServiceProvider,
      Provider<LogMetricsUtil> mLogMetricsUtilProvider) {
    return new WonderlandCardView_MembersInjector(mNavigationServiceProvider, mLogMetricsUtilProvider);
  }

  @Override
  public void injectMembers(WonderlandCardView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignment order matters on failure: an exception from the logger provider leaves the
    // navigation service already set.
    instance.mNavigationService = mNavigationServiceProvider.get();
    instance.mLogMetricsUtil = mLogMetricsUtilProvider.get();
  }
}
