/*
 * Builds feature-level permission storage from the Context provider, passing the resolved Context
 * to the module on each get(). Each call therefore creates a new SharedPreferences-backed storage
 * object.
 */
package com.amazon.mShop.permission.v2.di;

import android.content.Context;

import com.amazon.mShop.permission.v2.storage.FeatureLevelPermissionStorage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MShopPermissionServiceInternalModule_ProvidesPermissionStorageFactory
    implements Factory<FeatureLevelPermissionStorage> {
  private final MShopPermissionServiceInternalModule module;

  /**
   * Resolved lazily, so the Context lookup only happens when storage is first requested.
   */
  private final Provider<Context> contextProvider;

  public MShopPermissionServiceInternalModule_ProvidesPermissionStorageFactory(
      MShopPermissionServiceInternalModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    // Only evaluated with assertions enabled.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public FeatureLevelPermissionStorage get() {
    // The Context is fetched before the module runs, so a failing Context lookup prevents storage
    // construction.
    return Preconditions.checkNotNull(
        module.providesPermissionStorage(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FeatureLevelPermissionStorage> create(
      MShopPermissionServiceInternalModule module, Provider<Context> contextProvider) {
    return new MShopPermissionServiceInternalModule_ProvidesPermissionStorageFactory(
        module, contextProvider);
  }
}
