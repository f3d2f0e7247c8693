/*
 * Wraps ChromeShopkitModule.providesMenuDataInternalService as a Dagger Factory whose product is a
 * ShopKitServiceProvider<MenuDataService>.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out whatever providesMenuDataInternalService returns on each get().
 */
public final class ChromeShopkitModule_ProvidesMenuDataInternalServiceFactory implements Factory<ShopKitServiceProvider<MenuDataService>> {
  /**
   * Held for the factory's lifetime; the factory keeps no other state.
   */
  private final ChromeShopkitModule module;

  public ChromeShopkitModule_ProvidesMenuDataInternalServiceFactory(ChromeShopkitModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<MenuDataService> get() {
    // Delegates on every call without memoizing, and turns a null result into a
    // NullPointerException carrying the message below.
    return Preconditions.checkNotNull(
        module.providesMenuDataInternalService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<MenuDataService>> create(ChromeShopkitModule module) {
    return new ChromeShopkitModule_ProvidesMenuDataInternalServiceFactory(module);
  }
}
