/*
 * Serves the ShopKitServiceProvider<LocalizationPreferenceManager> binding to Dagger by invoking
 * LocalizationShopKitModule.providesLocalizationPreferenceManager through a Factory.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.service.localization.util.LocalizationPreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalizationShopKitModule_ProvidesLocalizationPreferenceManagerFactory implements Factory<ShopKitServiceProvider<LocalizationPreferenceManager>> {
  private final LocalizationShopKitModule module;

  public LocalizationShopKitModule_ProvidesLocalizationPreferenceManagerFactory(LocalizationShopKitModule module) {  
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<LocalizationPreferenceManager> get() {  
    // The module builds a ShopKitServiceProvider keyed by LocalizationPreferenceManager.class
    // around the impl from the sub component. This call rejects a null result with a
    // NullPointerException and keeps no value between calls.
    return Preconditions.checkNotNull(
        module.providesLocalizationPreferenceManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<LocalizationPreferenceManager>> create(LocalizationShopKitModule module) {
    return new LocalizationShopKitModule_ProvidesLocalizationPreferenceManagerFactory(module);
  }
}
