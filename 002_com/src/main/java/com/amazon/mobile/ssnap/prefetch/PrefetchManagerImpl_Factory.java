/*
 * Builds a new PrefetchManagerImpl on each get(), taking a Debuggability and an SsnapMetricsHelper
 * from their providers at that moment; create is the static way to obtain the factory. The
 * constructor's asserts check the providers only when assertions are enabled, otherwise a null
 * provider surfaces as a NullPointerException on the first get().
 */
package com.amazon.mobile.ssnap.prefetch;

import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PrefetchManagerImpl_Factory implements Factory<PrefetchManagerImpl> {
  private final Provider<Debuggability> debuggabilityProvider;

  private final Provider<SsnapMetricsHelper> metricsHelperProvider;

  public PrefetchManagerImpl_Factory(Provider<Debuggability> debuggabilityProvider,
      Provider<SsnapMetricsHelper> metricsHelperProvider) {
    assert debuggabilityProvider != null;
    this.debuggabilityProvider = debuggabilityProvider;
    assert metricsHelperProvider != null;
    this.metricsHelperProvider = metricsHelperProvider;
  }

  @Override
  public PrefetchManagerImpl get() {
    return new PrefetchManagerImpl(debuggabilityProvider.get(), metricsHelperProvider.get());
  }

  public static Factory<PrefetchManagerImpl> create(Provider<Debuggability> debuggabilityProvider,
      Provider<SsnapMetricsHelper> metricsHelperProvider) {
    return new PrefetchManagerImpl_Factory(debuggabilityProvider, metricsHelperProvider);
  }
}
