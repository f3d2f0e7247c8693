/*
 * Writes a DcmMetricsHelper from the held Provider into MetricModule's mDcmMetricsHelper field
 * when injectMembers is called, following Dagger's MembersInjector contract.
 */
package com.amazon.mobile.ssnap.modules;

import com.amazon.mobile.ssnap.metrics.DcmMetricsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MetricModule_MembersInjector implements MembersInjector<MetricModule> {
  private final Provider<DcmMetricsHelper> mDcmMetricsHelperProvider;

  public MetricModule_MembersInjector(Provider<DcmMetricsHelper> mDcmMetricsHelperProvider) {
    this.mDcmMetricsHelperProvider = mDcmMetricsHelperProvider;
  }

  public static MembersInjector<MetricModule> create(
      Provider<DcmMetricsHelper> mDcmMetricsHelperProvider) {
    return new MetricModule_MembersInjector(mDcmMetricsHelperProvider);
  }

  @Override
  public void injectMembers(MetricModule instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A new get() is requested on every call and nothing is cached by this injector.
    instance.mDcmMetricsHelper = mDcmMetricsHelperProvider.get();
  }
}
