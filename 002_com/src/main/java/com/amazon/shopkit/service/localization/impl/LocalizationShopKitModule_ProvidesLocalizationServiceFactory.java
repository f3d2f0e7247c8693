/*
 * Provides ShopKitServiceProvider<Localization> to Dagger by calling
 * LocalizationShopKitModule.providesLocalizationService from a Factory.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.service.localization.Localization;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalizationShopKitModule_ProvidesLocalizationServiceFactory implements Factory<ShopKitServiceProvider<Localization>> {
  private final LocalizationShopKitModule module;

  public LocalizationShopKitModule_ProvidesLocalizationServiceFactory(LocalizationShopKitModule module) {  
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<Localization> get() {  
    // Each get() has the module build a new wrapper, which requires
    // LocalizationShopKitModule.initialize to have stored the sub component first. A null result
    // is rejected with this message.
    return Preconditions.checkNotNull(
        module.providesLocalizationService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<Localization>> create(LocalizationShopKitModule module) {
    return new LocalizationShopKitModule_ProvidesLocalizationServiceFactory(module);
  }
}
