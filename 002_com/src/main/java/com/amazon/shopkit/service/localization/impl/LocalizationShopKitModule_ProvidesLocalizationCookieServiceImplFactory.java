/*
 * Exposes LocalizationShopKitModule.providesLocalizationCookieServiceImpl to Dagger as a Factory
 * producing ShopKitServiceProvider<LocalizationCookieService>.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.service.localization.util.LocalizationCookieService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalizationShopKitModule_ProvidesLocalizationCookieServiceImplFactory implements Factory<ShopKitServiceProvider<LocalizationCookieService>> {
  private final LocalizationShopKitModule module;

  /**
   * Keeps the module instance rather than a sub component, so the sub component is looked up only
   * when get() runs.
   */
  public LocalizationShopKitModule_ProvidesLocalizationCookieServiceImplFactory(LocalizationShopKitModule module) {  
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<LocalizationCookieService> get() {  
    // Throws NullPointerException if the module returns null; the module method dereferences its
    // static sub component, which only initialize sets.
    return Preconditions.checkNotNull(
        module.providesLocalizationCookieServiceImpl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<LocalizationCookieService>> create(LocalizationShopKitModule module) {
    return new LocalizationShopKitModule_ProvidesLocalizationCookieServiceImplFactory(module);
  }
}
