/*
 * Factory for the ModuleInformation binding: get calls providesModuleInformation each time and
 * rejects a null result with a NullPointerException.
 */
package com.amazon.mShop.sunsetting;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SunsetSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory implements Factory<ModuleInformation> {
  private final SunsetSubcomponentShopKitDaggerModule module;
  public SunsetSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(SunsetSubcomponentShopKitDaggerModule module) {  
    assert module != null;
    this.module = module;
  }
  @Override
  public ModuleInformation get() {
    // This factory creates a new ModuleInformationImpl per call; keeping one shared instance is
    // left to the scoped component that wraps it.
    return Preconditions.checkNotNull(
        module.providesModuleInformation(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(SunsetSubcomponentShopKitDaggerModule module) {
    return new SunsetSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);  }
}
