/*
 * Dagger factory that yields the Minerva wrapper by calling the module's provider method on every
 * get, with no caching. Each call can therefore return whatever ShopKit holds at that moment.
 */
package com.amazon.mShop.permission.di;

import com.amazon.mShop.minerva.api.MinervaWrapperService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MShopPermissionInternalModule_ProvideMinervaWrapperServiceFactory
    implements Factory<MinervaWrapperService> {
  private final MShopPermissionInternalModule module;

  public MShopPermissionInternalModule_ProvideMinervaWrapperServiceFactory(
      MShopPermissionInternalModule module) {
    this.module = module;
  }

  @Override
  public MinervaWrapperService get() {
    // A null from the provider method fails here at once rather than deeper in the code that uses
    // it.
    return Preconditions.checkNotNull(
        module.provideMinervaWrapperService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creator that does the same as the constructor but returns the Factory interface type.
   */
  public static Factory<MinervaWrapperService> create(MShopPermissionInternalModule module) {
    return new MShopPermissionInternalModule_ProvideMinervaWrapperServiceFactory(module);
  }
}
