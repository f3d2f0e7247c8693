/*
 * Produces ModuleInformation by calling the module's providesModuleInformation on each get() and
 * rejecting a null result. Caching to one instance, as the @Singleton on that method requires, is
 * left to whoever holds this factory.
 */
package com.amazon.mShop.permission;

import com.amazon.shopkit.runtime.ModuleInformation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the {@link ModuleInformation} provided by {@link MShopPermissionSubcomponentShopKitDaggerModule}.
 */
@SuppressWarnings("all")
public final class MShopPermissionSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory implements Factory<ModuleInformation> {
  private final MShopPermissionSubcomponentShopKitDaggerModule module;

  public MShopPermissionSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(
      MShopPermissionSubcomponentShopKitDaggerModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ModuleInformation get() {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(module.providesModuleInformation(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModuleInformation> create(
      MShopPermissionSubcomponentShopKitDaggerModule module) {
    return new MShopPermissionSubcomponentShopKitDaggerModule_ProvidesModuleInformationFactory(module);
  }
}
