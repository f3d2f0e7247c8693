/*
 * A single-constant enum factory whose get builds a new LocationMetricsLogger on every call, and
 * whose create returns that one constant.
 */
package com.amazon.mShop.location;

import dagger.internal.Factory;

public enum LocationMetricsLogger_Factory implements Factory<LocationMetricsLogger> {
  INSTANCE;

  @Override
  public LocationMetricsLogger get() {  
    return new LocationMetricsLogger();
  }

  public static Factory<LocationMetricsLogger> create() {  
    return INSTANCE;
  }
}
