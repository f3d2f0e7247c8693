package com.amazon.mShop.menu.rdc.overrides;

import dagger.internal.Factory;

/**
 * Creates a new DebugMenuItemOverrides every time get() is called.
 */
public enum DebugMenuItemOverrides_Factory implements Factory<DebugMenuItemOverrides> {
  INSTANCE;

  @Override
  public DebugMenuItemOverrides get() {
    return new DebugMenuItemOverrides();
  }

  public static Factory<DebugMenuItemOverrides> create() {
    return INSTANCE;
  }
}
