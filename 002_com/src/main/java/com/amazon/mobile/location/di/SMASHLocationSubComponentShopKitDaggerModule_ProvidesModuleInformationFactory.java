/*
 * Adapts the module's providesModuleInformation to Dagger's Factory interface, holding only the
 * module instance.
 */
package com.amazon.mobile.location.di;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SMASHLocationSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory implements Factory<ModuleInformation> {
  private final SMASHLocationSubComponentShopKitDaggerModule module;

  public SMASHLocationSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory(SMASHLocationSubComponentShopKitDaggerModule module) {
    this.module = module;
  }

  /**
   * Creates a new ModuleInformation on each call; a null from the module throws with the fixed
   * message rather than being injected.
   */
  @Override
  public ModuleInformation get() {
    return Preconditions.checkNotNull(
        module.providesModuleInformation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor.
   */
  public static Factory<ModuleInformation> create(SMASHLocationSubComponentShopKitDaggerModule module) {
    return new SMASHLocationSubComponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
  }
}
