/*
 * Backs the ShopKitServiceProvider<LocalizationStartupService> binding with a Factory that calls
 * LocalizationShopKitModule.providesLocalizationStartupAction.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.service.localization.util.LocalizationStartupService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalizationShopKitModule_ProvidesLocalizationStartupActionFactory implements Factory<ShopKitServiceProvider<LocalizationStartupService>> {
  private final LocalizationShopKitModule module;

  public LocalizationShopKitModule_ProvidesLocalizationStartupActionFactory(LocalizationShopKitModule module) {  
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<LocalizationStartupService> get() {  
    // The module wraps the sub component's LocalizationStartupServiceImpl under the
    // LocalizationStartupService.class key. This line calls it afresh on each get() and throws a
    // NullPointerException with the message below if it returns null.
    return Preconditions.checkNotNull(
        module.providesLocalizationStartupAction(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<LocalizationStartupService>> create(LocalizationShopKitModule module) {
    return new LocalizationShopKitModule_ProvidesLocalizationStartupActionFactory(module);
  }
}
