package com.amazon.mShop.chrome.appbar.providers;

import dagger.internal.Factory;

/**
 * Dagger Factory for CartSubnavAppBarProvider. Each get() builds a new instance.
 */
public enum CartSubnavAppBarProvider_Factory implements Factory<CartSubnavAppBarProvider> {
  INSTANCE;

  @Override
  public CartSubnavAppBarProvider get() {
    return new CartSubnavAppBarProvider();
  }

  public static Factory<CartSubnavAppBarProvider> create() {
    return INSTANCE;
  }
}
