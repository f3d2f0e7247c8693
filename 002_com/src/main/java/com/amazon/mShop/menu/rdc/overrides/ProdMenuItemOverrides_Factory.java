package com.amazon.mShop.menu.rdc.overrides;

import dagger.internal.Factory;

/**
 * Creates a new ProdMenuItemOverrides every time get() is called.
 */
public enum ProdMenuItemOverrides_Factory implements Factory<ProdMenuItemOverrides> {
  INSTANCE;

  @Override
  public ProdMenuItemOverrides get() {
    return new ProdMenuItemOverrides();
  }

  public static Factory<ProdMenuItemOverrides> create() {
    return INSTANCE;
  }
}
