/*
 * Produces an SsnapMetricsHelper from a MetricsDelegate, a MarketplaceDelegate and the
 * Application, each read from its provider and passed, in that order, to
 * SsnapModule.provideSsnapMetricsHelper. Construction stores the providers only, and resolution
 * happens inside get, once per provider per call. A null from the module is turned into
 * NullPointerException instead of being returned.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideSsnapMetricsHelperFactory
    implements Factory<SsnapMetricsHelper> {
  private final SsnapModule module;

  private final Provider<MetricsDelegate> metricsDelegateProvider;

  private final Provider<MarketplaceDelegate> marketplaceDelegateProvider;

  private final Provider<Application> applicationProvider;

  public SsnapModule_ProvideSsnapMetricsHelperFactory(
      SsnapModule module,
      Provider<MetricsDelegate> metricsDelegateProvider,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.metricsDelegateProvider = metricsDelegateProvider;
    this.marketplaceDelegateProvider = marketplaceDelegateProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SsnapMetricsHelper get() {
    // Each call to get resolves all three providers, so one SsnapMetricsHelper is shared only if
    // the module itself hands back the same object.
    return Preconditions.checkNotNull(
        module.provideSsnapMetricsHelper(metricsDelegateProvider.get(),
            marketplaceDelegateProvider.get(),
            applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor; all three provider types differ, so a swapped argument fails to
   * compile.
   */
  public static Factory<SsnapMetricsHelper> create(
      SsnapModule module,
      Provider<MetricsDelegate> metricsDelegateProvider,
      Provider<MarketplaceDelegate> marketplaceDelegateProvider,
      Provider<Application> applicationProvider) {
    return new SsnapModule_ProvideSsnapMetricsHelperFactory(module, metricsDelegateProvider, marketplaceDelegateProvider, applicationProvider);
  }
}
