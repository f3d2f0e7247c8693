/*
 * Dagger members injector that fills RetryNetworkInterceptor's mSsnapMetricsHelper field from a
 * Provider. The interceptor's constructor reaches injectMembers through the subcomponent. The
 * static injectMSsnapMetricsHelper sets the field without the null check.
 */
package com.amazon.mobile.ssnap.network;

import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RetryNetworkInterceptor_MembersInjector implements MembersInjector<RetryNetworkInterceptor> {
  private final Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider;

  public RetryNetworkInterceptor_MembersInjector(Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {  
    // This runs only with assertions enabled. Without them a null provider surfaces only at the
    // first injection.
    assert mSsnapMetricsHelperProvider != null;
    this.mSsnapMetricsHelperProvider = mSsnapMetricsHelperProvider;
  }

  public static MembersInjector<RetryNetworkInterceptor> create(Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {  
      return new RetryNetworkInterceptor_MembersInjector(mSsnapMetricsHelperProvider);
  }

  @Override
  public void injectMembers(RetryNetworkInterceptor instance) {  
    // A null target is rejected with a descriptive message before the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs once per interceptor instance. Whether helpers are shared depends on the
    // binding's scope.
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }

  /**
   * This does not null-check instance, so a null argument throws a plain NullPointerException.
   */
  public static void injectMSsnapMetricsHelper(RetryNetworkInterceptor instance, Provider<SsnapMetricsHelper> mSsnapMetricsHelperProvider) {  
    instance.mSsnapMetricsHelper = mSsnapMetricsHelperProvider.get();
  }
}
