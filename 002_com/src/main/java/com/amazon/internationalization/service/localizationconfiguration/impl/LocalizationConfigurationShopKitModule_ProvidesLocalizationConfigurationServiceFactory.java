/*
 * Dagger factory wrapping providesLocalizationConfigurationService so the component can obtain the
 * service's ShopKitServiceProvider. get delegates to the module each time, and create is the
 * static entry point for building the factory.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl;

import com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalizationConfigurationShopKitModule_ProvidesLocalizationConfigurationServiceFactory implements Factory<ShopKitServiceProvider<LocalizationConfigurationService>> {
  private final LocalizationConfigurationShopKitModule module;

  public LocalizationConfigurationShopKitModule_ProvidesLocalizationConfigurationServiceFactory(LocalizationConfigurationShopKitModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<LocalizationConfigurationService> get() {  
    // checkNotNull turns a null result from the provides method into a NullPointerException with
    // this message instead of handing null to dependents.
    return Preconditions.checkNotNull(
        module.providesLocalizationConfigurationService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<LocalizationConfigurationService>> create(LocalizationConfigurationShopKitModule module) {  
    return new LocalizationConfigurationShopKitModule_ProvidesLocalizationConfigurationServiceFactory(module);
  }
}
