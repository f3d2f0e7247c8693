/*
 * Injects a data manager and a metrics logger into a WonderlandDrawer through Dagger members
 * injection. The stored providers are untouched until injectMembers, which asks each one once per
 * call and writes the results directly to the drawer's non-private fields.
 */
package com.amazon.mShop.wonderland;

import com.amazon.mShop.gno.LogMetricsUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WonderlandDrawer_MembersInjector implements MembersInjector<WonderlandDrawer> {
  private final Provider<WonderlandDataManager> mWonderlandDataManagerProvider;

  private final Provider<LogMetricsUtil> mLogMetricsUtilProvider;

  public WonderlandDrawer_MembersInjector(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider,
      Provider<LogMetricsUtil> mLogMetricsUtilProvider) {
    this.mWonderlandDataManagerProvider = mWonderlandDataManagerProvider;
    this.mLogMetricsUtilProvider = mLogMetricsUtilProvider;
  }

  public static MembersInjector<WonderlandDrawer> create(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider,
      Provider<LogMetricsUtil> mLogMetricsUtilProvider) {
    return new WonderlandDrawer_MembersInjector(mWonderlandDataManagerProvider, mLogMetricsUtilProvider);
  }

  @Override
  public void injectMembers(WonderlandDrawer instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments happen one at a time, so if the second provider fails, the drawer is left with
    // only the data manager updated.
    instance.mWonderlandDataManager = mWonderlandDataManagerProvider.get();
    instance.mLogMetricsUtil = mLogMetricsUtilProvider.get();
  }
}
