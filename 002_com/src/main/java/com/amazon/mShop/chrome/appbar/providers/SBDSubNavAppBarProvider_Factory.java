package com.amazon.mShop.chrome.appbar.providers;

import dagger.internal.Factory;

/**
 * Dagger Factory for SBDSubNavAppBarProvider. Each get() builds a new instance.
 */
public enum SBDSubNavAppBarProvider_Factory implements Factory<SBDSubNavAppBarProvider> {
  INSTANCE;

  @Override
  public SBDSubNavAppBarProvider get() {
    return new SBDSubNavAppBarProvider();
  }

  public static Factory<SBDSubNavAppBarProvider> create() {
    return INSTANCE;
  }
}
