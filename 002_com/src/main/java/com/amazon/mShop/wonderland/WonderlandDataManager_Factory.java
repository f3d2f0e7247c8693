/*
 * Builds WonderlandDataManager instances for Dagger from five providers: localization, a data
 * fetcher, cache file helpers, a metrics logger and a request queue manager. The constructor and
 * create only store these providers, so no dependency is resolved until get is called. Each get
 * resolves all five and passes them to a new manager, and this class keeps no instance between
 * calls.
 */
package com.amazon.mShop.wonderland;

import com.amazon.mShop.chrome.network.RequestQueueManager;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.mShop.wonderland.util.WonderlandCacheFileUtils;
import com.amazon.shopkit.service.localization.Localization;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WonderlandDataManager_Factory implements Factory<WonderlandDataManager> {
  /**
   * No provider is checked for null; a null one fails with a NullPointerException only when get
   * runs.
   */
  private final Provider<Localization> localizationServiceProvider;

  private final Provider<WonderlandDataFetcher> dataFetcherProvider;

  private final Provider<WonderlandCacheFileUtils> cacheFileUtilsProvider;

  private final Provider<LogMetricsUtil> logMetricsUtilProvider;

  private final Provider<RequestQueueManager> requestQueueManagerProvider;

  public WonderlandDataManager_Factory(
      Provider<Localization> localizationServiceProvider,
      Provider<WonderlandDataFetcher> dataFetcherProvider,
      Provider<WonderlandCacheFileUtils> cacheFileUtilsProvider,
      Provider<LogMetricsUtil> logMetricsUtilProvider,
      Provider<RequestQueueManager> requestQueueManagerProvider) {
    this.localizationServiceProvider = localizationServiceProvider;
    this.dataFetcherProvider = dataFetcherProvider;
    this.cacheFileUtilsProvider = cacheFileUtilsProvider;
    this.logMetricsUtilProvider = logMetricsUtilProvider;
    this.requestQueueManagerProvider = requestQueueManagerProvider;
  }

  /**
   * Every call builds a distinct manager, so two calls never return the same object; this class
   * caches nothing.
   */
  @Override
  public WonderlandDataManager get() {
    // Arguments follow the constructor's order, and each is fetched anew for each build.
    return new WonderlandDataManager(
        localizationServiceProvider.get(), dataFetcherProvider.get(), cacheFileUtilsProvider.get(),
        logMetricsUtilProvider.get(), requestQueueManagerProvider.get());
  }

  /**
   * This is the static equivalent of the constructor, returning the instance typed as Factory so
   * callers depend only on the get contract.
   */
  public static Factory<WonderlandDataManager> create(
      Provider<Localization> localizationServiceProvider,
      Provider<WonderlandDataFetcher> dataFetcherProvider,
      Provider<WonderlandCacheFileUtils> cacheFileUtilsProvider,
      Provider<LogMetricsUtil> logMetricsUtilProvider,
      Provider<RequestQueueManager> requestQueueManagerProvider) {
    return new WonderlandDataManager_Factory(localizationServiceProvider, dataFetcherProvider,
        cacheFileUtilsProvider, logMetricsUtilProvider, requestQueueManagerProvider);
  }
}
