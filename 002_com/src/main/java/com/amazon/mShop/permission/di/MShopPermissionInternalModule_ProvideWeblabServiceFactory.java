/*
 * Wraps the module's provideWeblabService method in Dagger's Factory interface, so each get() asks
 * the held module for a fresh RedstoneWeblabController, since nothing in this class caches the
 * result.
 */
package com.amazon.mShop.permission.di;

import com.amazon.mShop.weblab.RedstoneWeblabController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MShopPermissionInternalModule_ProvideWeblabServiceFactory
    implements Factory<RedstoneWeblabController> {
  private final MShopPermissionInternalModule module;

  public MShopPermissionInternalModule_ProvideWeblabServiceFactory(
      MShopPermissionInternalModule module) {
    this.module = module;
  }

  @Override
  public RedstoneWeblabController get() {
    // A null from the module is turned into a NullPointerException carrying this message, so
    // callers never receive null.
    return Preconditions.checkNotNull(
        module.provideWeblabService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RedstoneWeblabController> create(MShopPermissionInternalModule module) {
    return new MShopPermissionInternalModule_ProvideWeblabServiceFactory(module);
  }
}
