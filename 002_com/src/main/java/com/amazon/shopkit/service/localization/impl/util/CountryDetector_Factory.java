/*
 * Dagger factory for CountryDetector, which holds no state: create returns the one shared factory,
 * and get builds a fresh detector each time.
 */
package com.amazon.shopkit.service.localization.impl.util;

import dagger.internal.Factory;

/**
 * Creates a new country detector on every get().
 */
public final class CountryDetector_Factory implements Factory<CountryDetector> {
  private static final CountryDetector_Factory INSTANCE = new CountryDetector_Factory();

  @Override
  public CountryDetector get() {
    return new CountryDetector();
  }

  public static Factory<CountryDetector> create() {
    return INSTANCE;
  }
}
