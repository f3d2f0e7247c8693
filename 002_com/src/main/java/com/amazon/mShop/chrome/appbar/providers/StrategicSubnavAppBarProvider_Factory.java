package com.amazon.mShop.chrome.appbar.providers;

import dagger.internal.Factory;

/**
 * Dagger Factory for StrategicSubnavAppBarProvider. Each get() builds a new instance.
 */
public enum StrategicSubnavAppBarProvider_Factory implements Factory<StrategicSubnavAppBarProvider> {
  INSTANCE;

  @Override
  public StrategicSubnavAppBarProvider get() {
    return new StrategicSubnavAppBarProvider();
  }

  public static Factory<StrategicSubnavAppBarProvider> create() {
    return INSTANCE;
  }
}
