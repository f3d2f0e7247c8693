/*
 * Supplies the ShopKitServiceProvider for PackardGlowProviderService by calling the module's
 * providesPackardGlowProviderService method on every get(), so each call gets whatever the module
 * returns at that moment.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.chrome.appbar.PackardGlowProviderService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChromeShopkitModule_ProvidesPackardGlowProviderServiceFactory implements Factory<ShopKitServiceProvider<PackardGlowProviderService>> {
  private final ChromeShopkitModule module;

  public ChromeShopkitModule_ProvidesPackardGlowProviderServiceFactory(ChromeShopkitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<PackardGlowProviderService> get() {
    // A null from the module fails here with a NullPointerException carrying this message, so
    // callers never receive null.
    return Preconditions.checkNotNull(
        module.providesPackardGlowProviderService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<PackardGlowProviderService>> create(
      ChromeShopkitModule module) {
    return new ChromeShopkitModule_ProvidesPackardGlowProviderServiceFactory(module);
  }
}
