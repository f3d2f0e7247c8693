/*
 * Supplies the localization module's ModuleInformation by calling the module's no-argument
 * provides method on each get(), with a null result rejected.
 */
package com.amazon.shopkit.service.localization.impl;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the localization module's ModuleInformation; the component caches what it
 * gives.
 */
public final class LocalizationSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory implements Factory<ModuleInformation> {
  private final LocalizationSubComponentShopKitDaggerModule module;

  public LocalizationSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory(LocalizationSubComponentShopKitDaggerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ModuleInformation get() {
    // Takes no providers, so the result depends only on what providesModuleInformation returns;
    // null raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesModuleInformation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(LocalizationSubComponentShopKitDaggerModule module) {
    return new LocalizationSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
  }
}
