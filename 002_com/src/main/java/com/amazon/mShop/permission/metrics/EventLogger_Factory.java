/*
 * Dagger factory that builds a new EventLogger on each get. It pulls the metrics factory and
 * Minerva wrapper from their providers at that moment, so the providers' own scoping decides
 * whether those dependencies are shared between loggers.
 */
package com.amazon.mShop.permission.metrics;

import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.minerva.api.MinervaWrapperService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EventLogger_Factory implements Factory<EventLogger> {
  private final Provider<MetricsFactory> metricsFactoryProvider;
  private final Provider<MinervaWrapperService> minervaWrapperServiceProvider;

  public EventLogger_Factory(Provider<MetricsFactory> metricsFactoryProvider,
                             Provider<MinervaWrapperService> minervaWrapperServiceProvider) {
    this.metricsFactoryProvider = metricsFactoryProvider;
    this.minervaWrapperServiceProvider = minervaWrapperServiceProvider;
  }

  @Override
  public EventLogger get() {
    // There is no caching, so two get calls produce two EventLogger instances and resolve both
    // providers again.
    return new EventLogger(metricsFactoryProvider.get(), minervaWrapperServiceProvider.get());
  }

  /**
   * Static creator that does the same as the constructor and returns the Factory interface type.
   */
  public static Factory<EventLogger> create(Provider<MetricsFactory> metricsFactoryProvider,
                                            Provider<MinervaWrapperService> minervaWrapperServiceProvider) {
    return new EventLogger_Factory(metricsFactoryProvider, minervaWrapperServiceProvider);
  }
}
