/*
 * Completes a WonderlandCardFragment by writing a data manager and a metrics logger into its
 * fields through Dagger members injection. Both providers are only stored when create or the
 * constructor runs, and injectMembers resolves them one after another, once each per call.
 */
package com.amazon.mShop.wonderland;

import com.amazon.mShop.gno.LogMetricsUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WonderlandCardFragment_MembersInjector implements MembersInjector<WonderlandCardFragment> {
  private final Provider<WonderlandDataManager> mWonderlandDataManagerProvider;

  private final Provider<LogMetricsUtil> mLogMetricUtilsProvider;

  public WonderlandCardFragment_MembersInjector(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider,
      Provider<LogMetricsUtil> mLogMetricUtilsProvider) {
    this.mWonderlandDataManagerProvider = mWonderlandDataManagerProvider;
    this.mLogMetricUtilsProvider = mLogMetricUtilsProvider;
  }

  public static MembersInjector<WonderlandCardFragment> create(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider,
      Provider<LogMetricsUtil> mLogMetricUtilsProvider) {
    return new WonderlandCardFragment_MembersInjector(mWonderlandDataManagerProvider, mLogMetricUtilsProvider);
  }

  @Override
  public void injectMembers(WonderlandCardFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are set in this order, so if the logger provider throws, the data manager field is
    // already assigned.
    instance.mWonderlandDataManager = mWonderlandDataManagerProvider.get();
    instance.mLogMetricUtils = mLogMetricUtilsProvider.get();
  }
}
