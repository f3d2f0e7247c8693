/*
 * Adapts the module's providesPermissionService method to Dagger's Factory, calling it again on
 * every get() without caching, so whether the service is shared depends on the module.
 */
package com.amazon.mShop.permission.di;

import com.amazon.mShop.permission.MShopPermissionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MShopPermissionInternalModule_ProvidesPermissionServiceFactory
    implements Factory<MShopPermissionService> {
  private final MShopPermissionInternalModule module;

  public MShopPermissionInternalModule_ProvidesPermissionServiceFactory(
      MShopPermissionInternalModule module) {
    this.module = module;
  }

  @Override
  public MShopPermissionService get() {
    // Fails fast with this message when the module returns null.
    return Preconditions.checkNotNull(
        module.providesPermissionService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<MShopPermissionService> create(MShopPermissionInternalModule module) {
    // Each call builds a separate factory around the same module.
    return new MShopPermissionInternalModule_ProvidesPermissionServiceFactory(module);
  }
}
