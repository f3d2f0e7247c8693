/*
 * Supplies the DataStore by calling the module's Platform.Factory lookup on every get(), with no
 * caching here.
 */
package com.amazon.mShop.permission.v2.di;

import com.amazon.rio.j2me.client.persistence.DataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MShopPermissionServiceInternalModule_ProvidesDataStoreFactory
    implements Factory<DataStore> {
  private final MShopPermissionServiceInternalModule module;

  public MShopPermissionServiceInternalModule_ProvidesDataStoreFactory(
      MShopPermissionServiceInternalModule module) {
    // Active only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public DataStore get() {
    // A null DataStore is turned into a NullPointerException with this message instead of being
    // handed on.
    return Preconditions.checkNotNull(
        module.providesDataStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataStore> create(MShopPermissionServiceInternalModule module) {
    return new MShopPermissionServiceInternalModule_ProvidesDataStoreFactory(module);
  }
}
