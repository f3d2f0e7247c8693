package com.amazon.mShop.navigation;

import dagger.internal.Factory;

/**
 * Creates a new ProdNavigationHandlers, and so a new handler map, every time get() is called.
 */
public enum ProdNavigationHandlers_Factory implements Factory<ProdNavigationHandlers> {
  INSTANCE;

  @Override
  public ProdNavigationHandlers get() {
    return new ProdNavigationHandlers();
  }

  public static Factory<ProdNavigationHandlers> create() {
    return INSTANCE;
  }
}
