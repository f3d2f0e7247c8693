/*
 * Dagger factory singleton that builds a new LogMetricsUtil on each get call.
 */
package com.amazon.mShop.gno;

import dagger.internal.Factory;

public enum LogMetricsUtil_Factory implements Factory<LogMetricsUtil> {
  INSTANCE;

  @Override
  public LogMetricsUtil get() {
    return new LogMetricsUtil();
  }

  public static Factory<LogMetricsUtil> create() {
    return INSTANCE;
  }
}
