package com.amazon.mShop.permission.v2.di;

import com.amazon.mShop.permission.v2.service.RuntimeConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for RuntimeConfig. Each get() calls the module again, with no caching here.
 */
public final class MShopPermissionServiceInternalModule_ProvidesConfigServiceFactory
    implements Factory<RuntimeConfig> {
  private final MShopPermissionServiceInternalModule module;

  public MShopPermissionServiceInternalModule_ProvidesConfigServiceFactory(
      MShopPermissionServiceInternalModule module) {
    // Checked only with -ea. Otherwise a null module fails in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public RuntimeConfig get() {
    // A null registry result is turned into NullPointerException here, not returned.
    return Preconditions.checkNotNull(
        module.providesConfigService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RuntimeConfig> create(MShopPermissionServiceInternalModule module) {
    return new MShopPermissionServiceInternalModule_ProvidesConfigServiceFactory(module);
  }
}
