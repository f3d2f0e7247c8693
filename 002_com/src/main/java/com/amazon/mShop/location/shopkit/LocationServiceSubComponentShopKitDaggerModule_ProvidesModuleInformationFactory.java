/*
 * Dagger factory that adapts
 * LocationServiceSubComponentShopKitDaggerModule.providesModuleInformation into a Provider, with
 * create wrapping the constructor and get delegating to the module.
 */
package com.amazon.mShop.location.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationServiceSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory implements Factory<ModuleInformation> {
  private final LocationServiceSubComponentShopKitDaggerModule module;

  public LocationServiceSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory(LocationServiceSubComponentShopKitDaggerModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ModuleInformation get() {  
    // This factory keeps no cached instance, so each call builds a new ModuleInformationImpl, and
    // a null from the module becomes a NullPointerException.
    return Preconditions.checkNotNull(module.providesModuleInformation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(LocationServiceSubComponentShopKitDaggerModule module) {  
      return new LocationServiceSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
  }
}
