/*
 * Builds SsnapMetricsHelper objects for Dagger injection. The factory keeps three providers, and
 * each get() call asks every one of them for a value and passes the three results to a new helper.
 * No helper is cached here, so each get() returns a new object, and scoping is left to whatever
 * wraps this factory.
 */
package com.amazon.mobile.ssnap.metrics;

import android.app.Application;

import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SsnapMetricsHelper_Factory implements Factory<SsnapMetricsHelper> {
  private final Provider<MetricsDelegate> metricsDelegateProvider;
  private final Provider<MarketplaceDelegate> marketplaceDelegateProvider;
  private final Provider<Application> applicationProvider;

  public SsnapMetricsHelper_Factory(
      Provider<MetricsDelegate> metricsDelegateProvider,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<Application> applicationProvider) {
    // These asserts run only when the JVM has assertions enabled; without them a null provider is
    // stored as is and surfaces only when get() calls it.
    assert metricsDelegateProvider != null;
    this.metricsDelegateProvider = metricsDelegateProvider;
    assert marketplaceDelegateProvider != null;
    this.marketplaceDelegateProvider = marketplaceDelegateProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SsnapMetricsHelper get() {
    // Each provider is queried once per call, in the order metrics delegate, marketplace delegate,
    // application, which is also the constructor argument order.
    return new SsnapMetricsHelper(
        metricsDelegateProvider.get(),
        marketplaceDelegateProvider.get(),
        applicationProvider.get());
  }

  /**
   * Same as calling the constructor, but the result is typed as the Factory interface, so callers
   * depend only on that interface.
   */
  public static Factory<SsnapMetricsHelper> create(
      Provider<MetricsDelegate> metricsDelegateProvider,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<Application> applicationProvider) {
    return new SsnapMetricsHelper_Factory(
        metricsDelegateProvider, marketplaceDelegateProvider, applicationProvider);
  }
}
