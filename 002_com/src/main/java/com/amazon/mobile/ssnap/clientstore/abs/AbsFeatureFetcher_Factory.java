/*
 * Dagger factory that builds a new AbsFeatureFetcher on each get(). It wraps the client provider
 * in DoubleCheck.lazy, so each fetcher creates its client on first use, while the metrics helper
 * is fetched immediately.
 */
package com.amazon.mobile.ssnap.clientstore.abs;

import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AbsFeatureFetcher_Factory implements Factory<AbsFeatureFetcher> {
  private final Provider<AbsClient> absClientProvider;

  private final Provider<SsnapMetricsHelper> metricsHelperProvider;

  public AbsFeatureFetcher_Factory(
      Provider<AbsClient> absClientProvider, Provider<SsnapMetricsHelper> metricsHelperProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored
    // unchecked.
    assert absClientProvider != null;
    this.absClientProvider = absClientProvider;
    assert metricsHelperProvider != null;
    this.metricsHelperProvider = metricsHelperProvider;
  }

  @Override
  public AbsFeatureFetcher get() {
    // Each call wraps the provider in a fresh lazy, so separate fetchers never share a lazy
    // holder.
    return new AbsFeatureFetcher(
        DoubleCheck.lazy(absClientProvider), metricsHelperProvider.get());
  }

  public static Factory<AbsFeatureFetcher> create(
      Provider<AbsClient> absClientProvider, Provider<SsnapMetricsHelper> metricsHelperProvider) {
    return new AbsFeatureFetcher_Factory(absClientProvider, metricsHelperProvider);
  }
}
