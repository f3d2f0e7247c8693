package com.amazon.mShop.menu.rdc.debug;

import dagger.internal.Factory;

/**
 * Creates a new SandboxDataFetcher every time get() is called.
 */
public enum SandboxDataFetcher_Factory implements Factory<SandboxDataFetcher> {
  INSTANCE;

  @Override
  public SandboxDataFetcher get() {
    return new SandboxDataFetcher();
  }

  public static Factory<SandboxDataFetcher> create() {
    return INSTANCE;
  }
}
