/*
 * Dagger factory for the module's @Provides method: each get() calls
 * providesParentalControlsService on the module instance given at construction and throws if the
 * result is null.
 */
package com.amazon.mShop.parentalControlsService;

import com.amazon.mShop.parentalControlsServiceApi.ParentalControlsService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ParentalControlsShopKitModule_ProvidesParentalControlsServiceFactory implements Factory<ShopKitServiceProvider<ParentalControlsService>> {
  private final ParentalControlsShopKitModule module;

  public ParentalControlsShopKitModule_ProvidesParentalControlsServiceFactory(
      ParentalControlsShopKitModule module) {
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<ParentalControlsService> get() {
    // The module method wraps its injected field, so calling this before the module has been
    // injected would return a provider around null.
    return Preconditions.checkNotNull(module.providesParentalControlsService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<ParentalControlsService>> create(
      ParentalControlsShopKitModule module) {
    return new ParentalControlsShopKitModule_ProvidesParentalControlsServiceFactory(module);
  }
}
