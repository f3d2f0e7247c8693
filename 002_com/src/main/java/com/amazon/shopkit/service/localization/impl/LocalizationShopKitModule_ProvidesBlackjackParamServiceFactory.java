/*
 * Lets Dagger obtain the ShopKitServiceProvider<BlackjackParamService> binding by calling
 * LocalizationShopKitModule.providesBlackjackParamService through a Factory.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.internationalization.service.localizationsuggestion.BlackjackParamService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalizationShopKitModule_ProvidesBlackjackParamServiceFactory implements Factory<ShopKitServiceProvider<BlackjackParamService>> {
  private final LocalizationShopKitModule module;

  public LocalizationShopKitModule_ProvidesBlackjackParamServiceFactory(LocalizationShopKitModule module) {  
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<BlackjackParamService> get() {  
    // Nothing is cached here: each get() calls the module again, and the module reads the sub
    // component set by LocalizationShopKitModule.initialize, so initialize must run first. A null
    // result fails with this message.
    return Preconditions.checkNotNull(
        module.providesBlackjackParamService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<BlackjackParamService>> create(LocalizationShopKitModule module) {
    return new LocalizationShopKitModule_ProvidesBlackjackParamServiceFactory(module);
  }
}
