package com.amazon.mShop.wonderland;

import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.wonderland.util.WonderlandCacheFileUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Builds a fresh WonderlandDataManager on every get(); any single-instance sharing must come from
 * scoping outside this class.
 */
public final class WonderlandDataManager_Factory implements Factory<WonderlandDataManager> {
  private final Provider<WonderlandCacheFileUtils> cacheFileUtilsProvider;

  private final Provider<LogMetricsUtil> logMetricsUtilProvider;

  public WonderlandDataManager_Factory(
      Provider<WonderlandCacheFileUtils> cacheFileUtilsProvider,
      Provider<LogMetricsUtil> logMetricsUtilProvider) {
    this.cacheFileUtilsProvider = cacheFileUtilsProvider;
    this.logMetricsUtilProvider = logMetricsUtilProvider;
  }

  @Override
  public WonderlandDataManager get() {
    // Arguments follow the constructor's order, cache file utils then metrics, and both are
    // fetched anew for each build.
    return new WonderlandDataManager(
        cacheFileUtilsProvider.get(), logMetricsUtilProvider.get());
  }

  public static Factory<WonderlandDataManager> create(
      Provider<WonderlandCacheFileUtils> cacheFileUtilsProvider,
      Provider<LogMetricsUtil> logMetricsUtilProvider) {
    return new WonderlandDataManager_Factory(cacheFileUtilsProvider, logMetricsUtilProvider);
  }
}
