/*
 * Wraps the module's RuntimeConfigService lookup as a factory, and each result is checked so null
 * never reaches consumers.
 */
package com.amazon.mShop.permission.v2.di;

import com.amazon.mShop.runtimeconfig.api.RuntimeConfigService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for RuntimeConfigService. Each get() calls the module again, with no caching here.
 */
public final class MShopPermissionServiceInternalModule_ProvidesConfigServiceFactory
    implements Factory<RuntimeConfigService> {
  private final MShopPermissionServiceInternalModule module;

  public MShopPermissionServiceInternalModule_ProvidesConfigServiceFactory(
      MShopPermissionServiceInternalModule module) {
    // Enforced only with assertions enabled, so a null module may only surface on the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public RuntimeConfigService get() {
    // Throws NullPointerException with this message if the registry lookup returned null.
    return Preconditions.checkNotNull(
        module.providesConfigService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RuntimeConfigService> create(MShopPermissionServiceInternalModule module) {
    return new MShopPermissionServiceInternalModule_ProvidesConfigServiceFactory(module);
  }
}
