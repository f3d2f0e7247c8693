/*
 * Fills three fields of a WonderlandViewPager through Dagger members injection: the data manager,
 * a metrics logger and a chevron utility. The providers are stored at construction without being
 * read. injectMembers rejects a null pager, then resolves each provider once and assigns the
 * result directly to the matching non-private field.
 */
package com.amazon.mShop.wonderland;

import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.wonderland.util.WonderlandChevronUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WonderlandViewPager_MembersInjector implements MembersInjector<WonderlandViewPager> {
  private final Provider<WonderlandDataManager> mWonderlandDataManagerProvider;

  private final Provider<LogMetricsUtil> mLogMetricsUtilProvider;

  private final Provider<WonderlandChevronUtil> mWonderlandChevronUtilProvider;

  /**
   * Nothing is validated here, so a null provider fails only when injectMembers runs.
   */
  public WonderlandViewPager_MembersInjector(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider,
      Provider<LogMetricsUtil> mLogMetricsUtilProvider,
      Provider<WonderlandChevronUtil> mWonderlandChevronUtilProvider) {
    this.mWonderlandDataManagerProvider = mWonderlandDataManagerProvider;
    this.mLogMetricsUtilProvider = mLogMetricsUtilProvider;
    this.mWonderlandChevronUtilProvider = mWonderlandChevronUtilProvider;
  }

  public static MembersInjector<WonderlandViewPager> create(
      Provider<WonderlandDataManager> mWonderlandDataManagerProvider,
      Provider<LogMetricsUtil> mLogMetricsUtilProvider,
      Provider<WonderlandChevronUtil> mWonderlandChevronUtilProvider) {
    return new WonderlandViewPager_MembersInjector(mWonderlandDataManagerProvider, mLogMetricsUtilProvider, mWonderlandChevronUtilProvider);
  }

  @Override
  public void injectMembers(WonderlandViewPager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assignments are sequential, so an exception from a later provider leaves the earlier fields
    // already set.
    instance.mWonderlandDataManager = mWonderlandDataManagerProvider.get();
    instance.mLogMetricsUtil = mLogMetricsUtilProvider.get();
    instance.mWonderlandChevronUtil = mWonderlandChevronUtilProvider.get();
  }
}
