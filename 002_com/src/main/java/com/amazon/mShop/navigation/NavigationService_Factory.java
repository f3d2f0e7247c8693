package com.amazon.mShop.navigation;

import dagger.internal.Factory;

/**
 * Provides the shared NavigationService, so the handlers registered through injection and those
 * registered on NavigationService.INSTANCE are the same.
 */
public enum NavigationService_Factory implements Factory<NavigationService> {
  INSTANCE;

  @Override
  public NavigationService get() {
    return NavigationService.INSTANCE;
  }

  public static Factory<NavigationService> create() {
    return INSTANCE;
  }
}
