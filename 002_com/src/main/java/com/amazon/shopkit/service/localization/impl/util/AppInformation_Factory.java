/*
 * Dagger factory for AppInformation: create returns one shared factory, and each get builds a new
 * AppInformation, which holds no state.
 */
package com.amazon.shopkit.service.localization.impl.util;

import dagger.internal.Factory;

/**
 * Creates a new AppInformation on every get().
 */
public final class AppInformation_Factory implements Factory<AppInformation> {
  private static final AppInformation_Factory INSTANCE = new AppInformation_Factory();

  @Override
  public AppInformation get() {
    return new AppInformation();
  }

  public static Factory<AppInformation> create() {
    return INSTANCE;
  }
}
