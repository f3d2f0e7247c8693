/*
 * Supplies the ChromeExtensionService provider of a ChromeShopkitModule to the dependency graph.
 * Each get() calls providesChromeExtensionService anew, and this class caches nothing.
 * checkNotNull turns a null return into a NullPointerException carrying the given message, so a
 * null provider never enters the graph.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out whatever providesChromeExtensionService returns on each get().
 */
public final class ChromeShopkitModule_ProvidesChromeExtensionServiceFactory implements Factory<ShopKitServiceProvider<ChromeExtensionService>> {
  private final ChromeShopkitModule module;

  public ChromeShopkitModule_ProvidesChromeExtensionServiceFactory(ChromeShopkitModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<ChromeExtensionService> get() {
    return Preconditions.checkNotNull(
        module.providesChromeExtensionService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<ChromeExtensionService>> create(ChromeShopkitModule module) {
    return new ChromeShopkitModule_ProvidesChromeExtensionServiceFactory(module);
  }
}
