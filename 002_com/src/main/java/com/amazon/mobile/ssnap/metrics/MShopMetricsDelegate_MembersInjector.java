/*
 * Sets the logger field of MShopMetricsDelegate from a Provider, as a Dagger MembersInjector.
 * injectMembers rejects a null instance with NullPointerException before it asks the provider. The
 * static injectMSsnapLogger makes the same assignment without a null check. Each call asks the
 * provider again, so whether instances share a logger depends on how the provider is bound.
 */
package com.amazon.mobile.ssnap.metrics;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MShopMetricsDelegate_MembersInjector implements MembersInjector<MShopMetricsDelegate> {
  private final Provider<SsnapLogger> mSsnapLoggerProvider;

  public MShopMetricsDelegate_MembersInjector(Provider<SsnapLogger> mSsnapLoggerProvider) {
    this.mSsnapLoggerProvider = mSsnapLoggerProvider;
  }

  public static MembersInjector<MShopMetricsDelegate> create(
      Provider<SsnapLogger> mSsnapLoggerProvider) {
    return new MShopMetricsDelegate_MembersInjector(mSsnapLoggerProvider);
  }

  @Override
  public void injectMembers(MShopMetricsDelegate instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mSsnapLogger = mSsnapLoggerProvider.get();
  }

  public static void injectMSsnapLogger(MShopMetricsDelegate instance,
      Provider<SsnapLogger> mSsnapLoggerProvider) {
    instance.mSsnapLogger = mSsnapLoggerProvider.get();
  }
}
