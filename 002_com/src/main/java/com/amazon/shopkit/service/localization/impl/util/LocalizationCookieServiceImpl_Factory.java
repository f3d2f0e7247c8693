/*
 * Supplies LocalizationCookieServiceImpl objects to Dagger through one shared factory.
 */
package com.amazon.shopkit.service.localization.impl.util;

import dagger.internal.Factory;

/**
 * Creates a new LocalizationCookieServiceImpl on every get().
 */
public final class LocalizationCookieServiceImpl_Factory implements Factory<LocalizationCookieServiceImpl> {
  /**
   * One instance serves every caller, since the factory holds no state; create() hands it out.
   */
  private static final LocalizationCookieServiceImpl_Factory INSTANCE = new LocalizationCookieServiceImpl_Factory();

  @Override
  public LocalizationCookieServiceImpl get() {
    return new LocalizationCookieServiceImpl();
  }

  public static Factory<LocalizationCookieServiceImpl> create() {
    return INSTANCE;
  }
}
