/*
 * Builds a WonderlandChevronUtil for Dagger, asking the provider for a LogMetricsUtil at each
 * get(), so every call yields a new instance with a freshly provided dependency.
 */
package com.amazon.mShop.wonderland.util;

import com.amazon.mShop.gno.LogMetricsUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger Factory for WonderlandChevronUtil. Each get() builds a new instance.
 */
public final class WonderlandChevronUtil_Factory implements Factory<WonderlandChevronUtil> {
  private final Provider<LogMetricsUtil> logMetricsUtilProvider;

  public WonderlandChevronUtil_Factory(Provider<LogMetricsUtil> logMetricsUtilProvider) {
    // This null check runs only when the JVM has assertions enabled.
    assert logMetricsUtilProvider != null;
    this.logMetricsUtilProvider = logMetricsUtilProvider;
  }

  @Override
  public WonderlandChevronUtil get() {
    return new WonderlandChevronUtil(logMetricsUtilProvider.get());
  }

  /**
   * Does the same as the constructor, but the result is typed as the Factory interface.
   */
  public static Factory<WonderlandChevronUtil> create(Provider<LogMetricsUtil> logMetricsUtilProvider) {
    return new WonderlandChevronUtil_Factory(logMetricsUtilProvider);
  }
}
