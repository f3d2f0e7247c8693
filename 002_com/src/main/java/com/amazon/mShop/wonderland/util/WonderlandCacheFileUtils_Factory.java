/*
 * Builds WonderlandCacheFileUtils for Dagger, asking the provider for a LogMetricsUtil at each
 * build and handing it to the constructor.
 */
package com.amazon.mShop.wonderland.util;

import com.amazon.mShop.gno.LogMetricsUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger Factory for WonderlandCacheFileUtils. Each get() builds a new instance.
 */
public final class WonderlandCacheFileUtils_Factory implements Factory<WonderlandCacheFileUtils> {
  private final Provider<LogMetricsUtil> logMetricsUtilProvider;

  public WonderlandCacheFileUtils_Factory(Provider<LogMetricsUtil> logMetricsUtilProvider) {
    // This check runs only when assertions are enabled.
    assert logMetricsUtilProvider != null;
    this.logMetricsUtilProvider = logMetricsUtilProvider;
  }

  @Override
  public WonderlandCacheFileUtils get() {
    // get itself never caches; keeping one instance, as the class's @Singleton asks, is left to
    // whatever wraps this factory.
    return new WonderlandCacheFileUtils(logMetricsUtilProvider.get());
  }

  public static Factory<WonderlandCacheFileUtils> create(Provider<LogMetricsUtil> logMetricsUtilProvider) {
    return new WonderlandCacheFileUtils_Factory(logMetricsUtilProvider);
  }
}
