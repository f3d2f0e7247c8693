/*
 * Dagger factory that returns the Context from the module's providesContext.
 */
package com.amazon.mShop.permission.v2.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MShopPermissionServiceInternalModule_ProvidesContextFactory implements Factory<Context> {
  private final MShopPermissionServiceInternalModule module;

  public MShopPermissionServiceInternalModule_ProvidesContextFactory(MShopPermissionServiceInternalModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    // Each get calls the module again and returns its Context. A null result fails with a
    // NullPointerException that carries this message.
    return Preconditions.checkNotNull(module.providesContext(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Context> create(MShopPermissionServiceInternalModule module) {
    return new MShopPermissionServiceInternalModule_ProvidesContextFactory(module);
  }
}
