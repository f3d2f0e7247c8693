/*
 * Dagger factory that builds a WonderlandDataFetcher from three providers, pulling a fresh value
 * from each provider on every get(). create is a static equivalent of the constructor.
 */
package com.amazon.mShop.wonderland;

import com.amazon.mShop.chrome.network.RequestQueueManager;
import com.amazon.mShop.gno.LogMetricsUtil;
import com.amazon.shopkit.service.localization.Localization;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WonderlandDataFetcher_Factory implements Factory<WonderlandDataFetcher> {
  private final Provider<RequestQueueManager> requestQueueManagerProvider;

  private final Provider<Localization> localizationServiceProvider;

  private final Provider<LogMetricsUtil> logMetricsUtilProvider;

  public WonderlandDataFetcher_Factory(
      Provider<RequestQueueManager> requestQueueManagerProvider,
      Provider<Localization> localizationServiceProvider,
      Provider<LogMetricsUtil> logMetricsUtilProvider) {  
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider goes
    // unnoticed until get() calls it.
    assert requestQueueManagerProvider != null;
    this.requestQueueManagerProvider = requestQueueManagerProvider;
    assert localizationServiceProvider != null;
    this.localizationServiceProvider = localizationServiceProvider;
    assert logMetricsUtilProvider != null;
    this.logMetricsUtilProvider = logMetricsUtilProvider;
  }

  @Override
  public WonderlandDataFetcher get() {    
    // Each call constructs a new fetcher and keeps no reference to it.
    return new WonderlandDataFetcher(requestQueueManagerProvider.get(), localizationServiceProvider.get(), logMetricsUtilProvider.get());  }

  public static Factory<WonderlandDataFetcher> create(
      Provider<RequestQueueManager> requestQueueManagerProvider,
      Provider<Localization> localizationServiceProvider,
      Provider<LogMetricsUtil> logMetricsUtilProvider) {  
    return new WonderlandDataFetcher_Factory(requestQueueManagerProvider, localizationServiceProvider, logMetricsUtilProvider);
  }
}
