/*
 * Supplies the ShopKitServiceProvider for PageTagService by calling the module's
 * providesPageTagService method on every get(), with no caching between calls.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.chrome.pagetag.PageTagService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChromeShopkitModule_ProvidesPageTagServiceFactory implements Factory<ShopKitServiceProvider<PageTagService>> {
  private final ChromeShopkitModule module;

  public ChromeShopkitModule_ProvidesPageTagServiceFactory(ChromeShopkitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<PageTagService> get() {
    // A null from the module is not passed on; it fails here with a NullPointerException that
    // carries this message.
    return Preconditions.checkNotNull(
        module.providesPageTagService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<PageTagService>> create(ChromeShopkitModule module) {
    return new ChromeShopkitModule_ProvidesPageTagServiceFactory(module);
  }
}
