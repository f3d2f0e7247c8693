/*
 * Supplies the ShopKitServiceProvider for AppBarService by calling the module's
 * providesAppBarService method on every get(), with no caching between calls.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChromeShopkitModule_ProvidesAppBarServiceFactory implements Factory<ShopKitServiceProvider<AppBarService>> {
  private final ChromeShopkitModule module;

  public ChromeShopkitModule_ProvidesAppBarServiceFactory(ChromeShopkitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<AppBarService> get() {
    // A null from the module is not passed on; it fails here with a NullPointerException that
    // carries this message.
    return Preconditions.checkNotNull(
        module.providesAppBarService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<AppBarService>> create(ChromeShopkitModule module) {
    return new ChromeShopkitModule_ProvidesAppBarServiceFactory(module);
  }
}
