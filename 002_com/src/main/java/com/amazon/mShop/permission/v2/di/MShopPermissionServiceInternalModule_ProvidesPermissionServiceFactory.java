/*
 * Exposes the module's registry lookup of the permission service, narrowed to its internal
 * interface, as a null-checked factory.
 */
package com.amazon.mShop.permission.v2.di;

import com.amazon.mShop.permission.v2.PermissionServiceInternal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for PermissionServiceInternal. Each get() calls the module again, repeating the registry
 * lookup and the cast.
 */
public final class MShopPermissionServiceInternalModule_ProvidesPermissionServiceFactory
    implements Factory<PermissionServiceInternal> {
  private final MShopPermissionServiceInternalModule module;

  public MShopPermissionServiceInternalModule_ProvidesPermissionServiceFactory(
      MShopPermissionServiceInternalModule module) {
    // Only checked when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public PermissionServiceInternal get() {
    // A ClassCastException from the module's cast passes straight through. A null lookup result
    // becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesPermissionService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PermissionServiceInternal> create(
      MShopPermissionServiceInternalModule module) {
    return new MShopPermissionServiceInternalModule_ProvidesPermissionServiceFactory(module);
  }
}
