/*
 * Sets the mMetricsHelper field of a ReactExceptionHandler from a Provider of SsnapMetricsHelper.
 * It works through a MembersInjector instance from create or through the static
 * injectMMetricsHelper helper. The handler's constructor relies on this field being filled before
 * it logs any metrics.
 */
package com.amazon.mobile.ssnap.internal;

import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ReactExceptionHandler_MembersInjector
    implements MembersInjector<ReactExceptionHandler> {
  private final Provider<SsnapMetricsHelper> mMetricsHelperProvider;

  public ReactExceptionHandler_MembersInjector(Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    this.mMetricsHelperProvider = mMetricsHelperProvider;
  }

  public static MembersInjector<ReactExceptionHandler> create(
      Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    return new ReactExceptionHandler_MembersInjector(mMetricsHelperProvider);
  }

  @Override
  public void injectMembers(ReactExceptionHandler instance) {
    // A null target is refused here with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried once per injected handler.
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }

  public static void injectMMetricsHelper(
      ReactExceptionHandler instance, Provider<SsnapMetricsHelper> mMetricsHelperProvider) {
    instance.mMetricsHelper = mMetricsHelperProvider.get();
  }
}
