/*
 * Wraps LocalizationShopKitModule.providesLocaleMismatchHandlerImpl as a Dagger Factory for the
 * ShopKitServiceProvider<LocaleMismatchHandler> binding.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.service.localization.util.LocaleMismatchHandler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalizationShopKitModule_ProvidesLocaleMismatchHandlerImplFactory implements Factory<ShopKitServiceProvider<LocaleMismatchHandler>> {
  private final LocalizationShopKitModule module;

  public LocalizationShopKitModule_ProvidesLocaleMismatchHandlerImplFactory(LocalizationShopKitModule module) {  
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<LocaleMismatchHandler> get() {  
    // If the module's result is null, this throws a NullPointerException with the message shown.
    // Any @Singleton sharing declared on the module method is applied outside this factory, since
    // this line calls the module on every get().
    return Preconditions.checkNotNull(
        module.providesLocaleMismatchHandlerImpl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<LocaleMismatchHandler>> create(LocalizationShopKitModule module) {
    return new LocalizationShopKitModule_ProvidesLocaleMismatchHandlerImplFactory(module);
  }
}
