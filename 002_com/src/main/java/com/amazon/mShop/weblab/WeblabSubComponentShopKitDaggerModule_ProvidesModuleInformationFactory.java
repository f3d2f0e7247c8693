/*
 * Returns the module's ModuleInformation and fails with a NullPointerException if the module
 * method returns null. It needs no providers because that module method takes no parameters.
 */
package com.amazon.mShop.weblab;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WeblabSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory
    implements Factory<ModuleInformation> {
  private final WeblabSubComponentShopKitDaggerModule module;

  public WeblabSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory(
      WeblabSubComponentShopKitDaggerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ModuleInformation get() {
    // The module method runs on every get, so this factory by itself makes a new
    // ModuleInformationImpl each time.
    return Preconditions.checkNotNull(
        module.providesModuleInformation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(
      WeblabSubComponentShopKitDaggerModule module) {
    return new WeblabSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
  }
}
