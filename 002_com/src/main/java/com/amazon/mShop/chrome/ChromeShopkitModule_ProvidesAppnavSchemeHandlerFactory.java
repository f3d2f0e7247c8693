/*
 * Gives the graph the AppnavSchemeHandler provider of a ChromeShopkitModule. get() keeps no cache
 * of its own and calls providesAppnavSchemeHandler each time. A null result makes checkNotNull
 * throw NullPointerException with the given message, rather than letting null into the graph.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.navigation.AppnavSchemeHandler;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out whatever providesAppnavSchemeHandler returns on each get().
 */
public final class ChromeShopkitModule_ProvidesAppnavSchemeHandlerFactory implements Factory<ShopKitServiceProvider<AppnavSchemeHandler>> {
  private final ChromeShopkitModule module;

  public ChromeShopkitModule_ProvidesAppnavSchemeHandlerFactory(ChromeShopkitModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<AppnavSchemeHandler> get() {
    return Preconditions.checkNotNull(
        module.providesAppnavSchemeHandler(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<AppnavSchemeHandler>> create(ChromeShopkitModule module) {
    return new ChromeShopkitModule_ProvidesAppnavSchemeHandlerFactory(module);
  }
}
