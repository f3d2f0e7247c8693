/*
 * Turns LocalizationShopKitModule.providesLocalizationPickerDataImpl into a Dagger Factory for
 * ShopKitServiceProvider<LocalizationPickerData>.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.service.localization.startup.LocalizationPickerData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocalizationShopKitModule_ProvidesLocalizationPickerDataImplFactory implements Factory<ShopKitServiceProvider<LocalizationPickerData>> {
  private final LocalizationShopKitModule module;

  public LocalizationShopKitModule_ProvidesLocalizationPickerDataImplFactory(LocalizationShopKitModule module) {  
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<LocalizationPickerData> get() {  
    // Delegates to the module on every call; the provider it returns wraps the
    // LocalizationPickerDataImpl taken from the sub component, and a null return is rejected with
    // the message below.
    return Preconditions.checkNotNull(
        module.providesLocalizationPickerDataImpl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static constructor shortcut that does no work beyond storing the module.
   */
  public static Factory<ShopKitServiceProvider<LocalizationPickerData>> create(LocalizationShopKitModule module) {
    return new LocalizationShopKitModule_ProvidesLocalizationPickerDataImplFactory(module);
  }
}
