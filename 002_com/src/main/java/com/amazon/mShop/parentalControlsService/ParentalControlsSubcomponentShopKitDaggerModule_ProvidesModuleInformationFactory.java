/*
 * Dagger factory for providesModuleInformation: each get() calls the module method and throws if
 * it returns null. The factory does not cache anything, so the @Singleton scope declared on that
 * method is not enforced here.
 */
package com.amazon.mShop.parentalControlsService;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ParentalControlsSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory implements Factory<ModuleInformation> {
  private final ParentalControlsSubcomponentShopKitDaggerModule module;

  public ParentalControlsSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
      ParentalControlsSubcomponentShopKitDaggerModule module) {
    this.module = module;
  }

  @Override
  public ModuleInformation get() {
    return Preconditions.checkNotNull(module.providesModuleInformation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(
      ParentalControlsSubcomponentShopKitDaggerModule module) {    return new ParentalControlsSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
  }
}
