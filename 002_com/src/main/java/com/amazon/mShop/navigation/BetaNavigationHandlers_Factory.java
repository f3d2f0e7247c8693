package com.amazon.mShop.navigation;

import dagger.internal.Factory;

/**
 * Creates a new BetaNavigationHandlers, and so a new handler map, every time get() is called.
 */
public enum BetaNavigationHandlers_Factory implements Factory<BetaNavigationHandlers> {
  INSTANCE;

  @Override
  public BetaNavigationHandlers get() {
    return new BetaNavigationHandlers();
  }

  public static Factory<BetaNavigationHandlers> create() {
    return INSTANCE;
  }
}
