/*
 * Adapts one provider method of ChromeShopkitModule to Dagger's Factory interface, so the graph
 * can obtain the drawer service's ShopKitServiceProvider when it needs one.
 */
package com.amazon.mShop.chrome;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out whatever providesDrawerService returns on each get().
 */
public final class ChromeShopkitModule_ProvidesDrawerServiceFactory implements Factory<ShopKitServiceProvider<NavigationDrawerService>> {
  private final ChromeShopkitModule module;

  public ChromeShopkitModule_ProvidesDrawerServiceFactory(ChromeShopkitModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<NavigationDrawerService> get() {
    // Nothing is cached here. Each get() calls the module again, and a null result throws
    // NullPointerException with this message instead of being injected.
    return Preconditions.checkNotNull(
        module.providesDrawerService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<NavigationDrawerService>> create(ChromeShopkitModule module) {
    return new ChromeShopkitModule_ProvidesDrawerServiceFactory(module);
  }
}
