/*
 * Dagger factory for the ModuleInformation binding. Each get calls providesModuleInformation on
 * the stored module and throws NullPointerException if it returns null. create builds the factory
 * exactly as the constructor does.
 */
package com.fenberix.dagger;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class
TorriFenFenbeRixSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory
    implements Factory<ModuleInformation> {
  private final TorriFenFenbeRixSubcomponentShopKitDaggerModule module;

  public TorriFenFenbeRixSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
      TorriFenFenbeRixSubcomponentShopKitDaggerModule module) {
    // This check runs only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public ModuleInformation get() {
    return Preconditions.checkNotNull(
        module.providesModuleInformation(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(
      TorriFenFenbeRixSubcomponentShopKitDaggerModule module) {
    return new TorriFenFenbeRixSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
        module);
  }
}
