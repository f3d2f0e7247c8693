/*
 * Supplies a MetricEventParser by resolving a MetricsFactory from its provider and passing it to
 * SsnapModule.provideMetricEventParser; the module's result is returned after a null check.
 */
package com.amazon.mobile.ssnap.dagger;

import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mobile.ssnap.metrics.MetricEventParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideMetricEventParserFactory
    implements Factory<MetricEventParser> {
  private final SsnapModule module;

  private final Provider<MetricsFactory> metricsFactoryProvider;

  public SsnapModule_ProvideMetricEventParserFactory(
      SsnapModule module,
      Provider<MetricsFactory> metricsFactoryProvider) {
    this.module = module;
    this.metricsFactoryProvider = metricsFactoryProvider;
  }

  @Override
  public MetricEventParser get() {
    // The MetricsFactory provider is resolved on every get, before the module call; if the module
    // returns null, NullPointerException is thrown with the message below.
    return Preconditions.checkNotNull(
        module.provideMetricEventParser(metricsFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MetricEventParser> create(
      SsnapModule module,
      Provider<MetricsFactory> metricsFactoryProvider) {
    return new SsnapModule_ProvideMetricEventParserFactory(module, metricsFactoryProvider);
  }
}
