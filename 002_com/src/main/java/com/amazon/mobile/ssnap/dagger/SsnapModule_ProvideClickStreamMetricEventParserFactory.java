/*
 * Builds ClickStreamMetricEventParser on demand by resolving a MetricsFactory and then an
 * Application and passing both to SsnapModule.provideClickStreamMetricEventParser. A null result
 * is rejected.
 */
package com.amazon.mobile.ssnap.dagger;

import android.app.Application;

import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mobile.ssnap.metrics.ClickStreamMetricEventParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapModule_ProvideClickStreamMetricEventParserFactory
    implements Factory<ClickStreamMetricEventParser> {
  /**
   * Holds only references. Nothing is resolved until get() runs, so creating this factory has no
   * side effects.
   */
  private final SsnapModule module;

  private final Provider<MetricsFactory> metricsFactoryProvider;

  private final Provider<Application> applicationProvider;

  public SsnapModule_ProvideClickStreamMetricEventParserFactory(
      SsnapModule module,
      Provider<MetricsFactory> metricsFactoryProvider,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.metricsFactoryProvider = metricsFactoryProvider;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ClickStreamMetricEventParser get() {
    // Java evaluates the arguments left to right, so the MetricsFactory is obtained before the
    // Application. If the first provider throws, the second is never called.
    return Preconditions.checkNotNull(
        module.provideClickStreamMetricEventParser(
            metricsFactoryProvider.get(), applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor, kept as a static entry point for wiring.
   */
  public static Factory<ClickStreamMetricEventParser> create(
      SsnapModule module,
      Provider<MetricsFactory> metricsFactoryProvider,
      Provider<Application> applicationProvider) {
    return new SsnapModule_ProvideClickStreamMetricEventParserFactory(
        module, metricsFactoryProvider, applicationProvider);
  }
}
