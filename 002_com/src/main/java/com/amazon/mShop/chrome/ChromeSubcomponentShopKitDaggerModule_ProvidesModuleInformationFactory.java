/*
 * Supplies the module information through Dagger by calling the module's providesModuleInformation
 * on each get(); create() and the constructor only store the module.
 */
package com.amazon.mShop.chrome;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Hands out the chrome module's information from the module on every get().
 */
public final class ChromeSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory implements Factory<ModuleInformation> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(ChromeSubcomponentShopKitDaggerModule module) {
    this.module = module;
  }

  @Override
  public ModuleInformation get() {
    // A null from the module throws NullPointerException with the message below instead of being
    // returned.
    return Preconditions.checkNotNull(
        module.providesModuleInformation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(ChromeSubcomponentShopKitDaggerModule module) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
  }
}
