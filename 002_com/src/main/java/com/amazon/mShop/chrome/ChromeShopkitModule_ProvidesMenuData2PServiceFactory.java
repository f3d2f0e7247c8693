/*
 * Bridges ChromeShopkitModule.providesMenuData2PService into Dagger's Factory contract: create is
 * a static shortcut for the constructor, and get() delegates to the module.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.menu.rdc.service.MenuData2PService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out whatever providesMenuData2PService returns on each get().
 */
public final class ChromeShopkitModule_ProvidesMenuData2PServiceFactory implements Factory<ShopKitServiceProvider<MenuData2PService>> {
  private final ChromeShopkitModule module;

  public ChromeShopkitModule_ProvidesMenuData2PServiceFactory(ChromeShopkitModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<MenuData2PService> get() {
    // Every call goes back to the module, so whether instances are reused depends on the module
    // method; a null return fails at once with NullPointerException.
    return Preconditions.checkNotNull(
        module.providesMenuData2PService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<MenuData2PService>> create(ChromeShopkitModule module) {
    return new ChromeShopkitModule_ProvidesMenuData2PServiceFactory(module);
  }
}
