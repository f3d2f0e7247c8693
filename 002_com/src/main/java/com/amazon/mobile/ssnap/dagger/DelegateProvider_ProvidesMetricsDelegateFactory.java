/*
 * Dagger Factory for the MetricsDelegate binding. It stores the module plus providers for the
 * metrics factory, app information, debuggability and platform; each get() resolves all four
 * providers, hands the values to DelegateProvider.providesMetricsDelegate in that order and
 * null-checks what comes back. Because get() calls the module every time, each call builds a new
 * MShopMetricsDelegate unless the caller caches the result.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mobile.ssnap.clientstore.delegate.MetricsDelegate;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * @see com.amazon.mobile.ssnap.dagger.DelegateProvider#providesMetricsDelegate(MetricsFactory, ApplicationInformation, Debuggability, SsnapPlatform)
 */
public final class DelegateProvider_ProvidesMetricsDelegateFactory implements Factory<MetricsDelegate> {
  private final DelegateProvider module;
  private final Provider<MetricsFactory> metricsFactoryProvider;
  private final Provider<ApplicationInformation> appInfoProvider;
  private final Provider<Debuggability> debuggabilityProvider;
  private final Provider<SsnapPlatform> ssnapPlatformProvider;

  public DelegateProvider_ProvidesMetricsDelegateFactory(DelegateProvider module,
      Provider<MetricsFactory> metricsFactoryProvider,
      Provider<ApplicationInformation> appInfoProvider,
      Provider<Debuggability> debuggabilityProvider,
      Provider<SsnapPlatform> ssnapPlatformProvider) {
    // With assertions disabled these checks are skipped, so a null argument is kept and only
    // fails, as a NullPointerException, when get() dereferences it.
    assert module != null;
    this.module = module;
    assert metricsFactoryProvider != null;
    this.metricsFactoryProvider = metricsFactoryProvider;
    assert appInfoProvider != null;
    this.appInfoProvider = appInfoProvider;
    assert debuggabilityProvider != null;
    this.debuggabilityProvider = debuggabilityProvider;
    assert ssnapPlatformProvider != null;
    this.ssnapPlatformProvider = ssnapPlatformProvider;
  }

  @Override
  public MetricsDelegate get() {
    // Providers are resolved in the module method's parameter order; an exception thrown while
    // resolving one propagates out of get() before the module method runs.
    return Preconditions.checkNotNull(
        module.providesMetricsDelegate(
            metricsFactoryProvider.get(),
            appInfoProvider.get(),
            debuggabilityProvider.get(),
            ssnapPlatformProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory per call, so two calls with the same arguments yield distinct factory
   * instances.
   */
  public static Factory<MetricsDelegate> create(DelegateProvider module,
      Provider<MetricsFactory> metricsFactoryProvider,
      Provider<ApplicationInformation> appInfoProvider,
      Provider<Debuggability> debuggabilityProvider,
      Provider<SsnapPlatform> ssnapPlatformProvider) {
    return new DelegateProvider_ProvidesMetricsDelegateFactory(module, metricsFactoryProvider, appInfoProvider, debuggabilityProvider, ssnapPlatformProvider);
  }
}
