package com.amazon.mShop.menu.rdc.overrides;

import dagger.internal.Factory;

/**
 * Creates a new BetaMenuItemOverrides every time get() is called.
 */
public enum BetaMenuItemOverrides_Factory implements Factory<BetaMenuItemOverrides> {
  INSTANCE;

  @Override
  public BetaMenuItemOverrides get() {
    return new BetaMenuItemOverrides();
  }

  public static Factory<BetaMenuItemOverrides> create() {
    return INSTANCE;
  }
}
