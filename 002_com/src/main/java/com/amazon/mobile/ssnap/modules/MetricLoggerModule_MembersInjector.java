/*
 * Sets the metrics-related fields of a MetricLoggerModule from six javax.inject Provider objects,
 * following Dagger's MembersInjector contract. The providers are captured once, through the
 * constructor or the static create factory. Each later injectMembers call asks every provider for
 * a value with get() and writes it straight into the matching field, so those fields must be
 * reachable from this package. The static inject* methods set one field from a provider the caller
 * passes in, without building a whole injector. Nothing is cached here: whether get() returns a
 * shared or a new object is up to each provider.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.metrics.ClickStreamMetricEventParser;
import com.amazon.mobile.ssnap.metrics.MetricEventParser;
import com.amazon.mobile.ssnap.metrics.NexusMetricEventParser;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MetricLoggerModule_MembersInjector implements MembersInjector<MetricLoggerModule> {
  /**
   * Each provider field pairs one-to-one with the field of the same purpose on MetricLoggerModule,
   * and the constructor takes them in this same order.
   */
  private final Provider<MetricsFactory> mMetricsFactoryProvider;

  private final Provider<MetricEventParser> mMetricsEventParserProvider;

  private final Provider<ClickStreamMetricEventParser> mClickStreamMetricEventParserProvider;

  private final Provider<NexusMetricEventParser> mNexusMetricEventParserProvider;

  private final Provider<Debuggability> mDebuggabilityProvider;

  private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;

  public MetricLoggerModule_MembersInjector(
      Provider<MetricsFactory> mMetricsFactoryProvider,
      Provider<MetricEventParser> mMetricsEventParserProvider,
      Provider<ClickStreamMetricEventParser> mClickStreamMetricEventParserProvider,
      Provider<NexusMetricEventParser> mNexusMetricEventParserProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
    this.mMetricsFactoryProvider = mMetricsFactoryProvider;
    this.mMetricsEventParserProvider = mMetricsEventParserProvider;
    this.mClickStreamMetricEventParserProvider = mClickStreamMetricEventParserProvider;
    this.mNexusMetricEventParserProvider = mNexusMetricEventParserProvider;
    this.mDebuggabilityProvider = mDebuggabilityProvider;
    this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
  }

  /**
   * Static factory that only forwards to the constructor and returns the injector typed as
   * MembersInjector.
   */
  public static MembersInjector<MetricLoggerModule> create(
      Provider<MetricsFactory> mMetricsFactoryProvider,
      Provider<MetricEventParser> mMetricsEventParserProvider,
      Provider<ClickStreamMetricEventParser> mClickStreamMetricEventParserProvider,
      Provider<NexusMetricEventParser> mNexusMetricEventParserProvider,
      Provider<Debuggability> mDebuggabilityProvider,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
    return new MetricLoggerModule_MembersInjector(mMetricsFactoryProvider, mMetricsEventParserProvider, mClickStreamMetricEventParserProvider, mNexusMetricEventParserProvider, mDebuggabilityProvider, mSsnapMetricsHelperProvider);
  }

  @Override
  public void injectMembers(MetricLoggerModule instance) {
    // The null check runs before any provider is asked, so no get() call happens for a null
    // target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are written in this order, so if one provider's get() throws, the fields before it
    // are already set and the ones after it are left untouched.
    instance.mMetricsFactory = mMetricsFactoryProvider.get();
    instance.mMetricsEventParser = mMetricsEventParserProvider.get();
    instance.mClickStreamMetricEventParser = mClickStreamMetricEventParserProvider.get();
    instance.mNexusMetricEventParser = mNexusMetricEventParserProvider.get();
    instance.mDebuggability = mDebuggabilityProvider.get();
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }

  /**
   * Single-field counterpart of injectMembers; unlike it, there is no explicit null check on
   * instance here.
   */
  public static void injectMMetricsFactory(MetricLoggerModule instance,
      Provider<MetricsFactory> mMetricsFactoryProvider) {
    instance.mMetricsFactory = mMetricsFactoryProvider.get();
  }

  public static void injectMMetricsEventParser(MetricLoggerModule instance,
      Provider<MetricEventParser> mMetricsEventParserProvider) {
    instance.mMetricsEventParser = mMetricsEventParserProvider.get();
  }

  public static void injectMClickStreamMetricEventParser(MetricLoggerModule instance,
      Provider<ClickStreamMetricEventParser> mClickStreamMetricEventParserProvider) {
    instance.mClickStreamMetricEventParser = mClickStreamMetricEventParserProvider.get();
  }

  public static void injectMNexusMetricEventParser(MetricLoggerModule instance,
      Provider<NexusMetricEventParser> mNexusMetricEventParserProvider) {
    instance.mNexusMetricEventParser = mNexusMetricEventParserProvider.get();
  }

  public static void injectMDebuggability(MetricLoggerModule instance,
      Provider<Debuggability> mDebuggabilityProvider) {
    instance.mDebuggability = mDebuggabilityProvider.get();
  }

  public static void injectMSsnapMetricsHelper(MetricLoggerModule instance,
      Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }
}
