package com.amazon.mShop.chrome.appbar.providers;

import dagger.internal.Factory;

/**
 * Dagger Factory for PantrySubnavAppBarProvider. Each get() builds a new instance.
 */
public enum PantrySubnavAppBarProvider_Factory implements Factory<PantrySubnavAppBarProvider> {
  INSTANCE;

  @Override
  public PantrySubnavAppBarProvider get() {
    return new PantrySubnavAppBarProvider();
  }

  public static Factory<PantrySubnavAppBarProvider> create() {
    return INSTANCE;
  }
}
