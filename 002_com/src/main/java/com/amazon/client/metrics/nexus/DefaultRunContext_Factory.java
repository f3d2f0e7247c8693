/*
 * Dagger factory held as one enum constant; create returns that constant, and each get constructs
 * a new DefaultRunContext.
 */
package com.amazon.client.metrics.nexus;

import dagger.internal.Factory;

public enum DefaultRunContext_Factory implements Factory<DefaultRunContext> {
  INSTANCE;

  @Override
  public DefaultRunContext get() {
    return new DefaultRunContext();
  }

  public static Factory<DefaultRunContext> create() {
    return INSTANCE;
  }
}
