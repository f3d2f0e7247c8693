package com.amazon.internationalization.service.localizationconfiguration.impl;

import com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module used to do dependency injection
 */
@dagger.Module
public class LocalizationConfigurationShopKitModule implements ShopKitModule {
  /**
   * Static so DeviceContextImpl can reach it without injection. It stays null until initialize
   * runs.
   */
  private static LocalizationConfigurationShopKitSubcomponent mSubcomponent;

  @Override
  public void initialize(final ModuleContext moduleContext) {
    mSubcomponent = (LocalizationConfigurationShopKitSubcomponent) moduleContext.getSubcomponent();
    // The service's implementation has only injected constructors, so the registry gets it here.
    new ShopKitProvider().seed(LocalizationConfigurationService.class,
      () -> providesLocalizationConfigurationService().get(null));
  }

  /**
   * Provide an instance of {@link ShopKitServiceProvider} for {@link LocalizationConfigurationService}
   */
  @Provides
  @Singleton
  public ShopKitServiceProvider<LocalizationConfigurationService> providesLocalizationConfigurationService() {
    // Reads the field directly rather than through getSubcomponent, so calling this before
    // initialize throws NullPointerException.
    return new ShopKitServiceProviderBase<>(LocalizationConfigurationService.class,
      mSubcomponent.getLocalizationConfigurationServiceImpl());
  }

  /**
   * Get the subcomponent for this module
   *
   * @return the subcomponent
   */
  public static LocalizationConfigurationShopKitSubcomponent getSubcomponent() {
    if (mSubcomponent == null) {
      throw new IllegalStateException("This module has not been initialized yet!");
    }
    return mSubcomponent;
  }
}
