/*
 * Dagger factory singleton whose get() builds a new RCSMetricPublisher on every call.
 */
package com.amazon.mShop.runtimeconfig.metrics;

import dagger.internal.Factory;

public enum RCSMetricPublisher_Factory implements Factory<RCSMetricPublisher> {
  INSTANCE;

  @Override
  public RCSMetricPublisher get() {
    return new RCSMetricPublisher();
  }

  public static Factory<RCSMetricPublisher> create() {
    return INSTANCE;
  }
}
