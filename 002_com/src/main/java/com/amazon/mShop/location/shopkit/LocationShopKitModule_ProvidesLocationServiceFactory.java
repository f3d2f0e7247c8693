/*
 * Dagger factory that adapts LocationShopKitModule.providesLocationService into a Provider of
 * ShopKitServiceProvider for LocationService, with create wrapping the constructor.
 */
package com.amazon.mShop.location.shopkit;

import com.amazon.mShop.location.LocationService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationShopKitModule_ProvidesLocationServiceFactory implements Factory<ShopKitServiceProvider<LocationService>> {
  private final LocationShopKitModule module;

  public LocationShopKitModule_ProvidesLocationServiceFactory(LocationShopKitModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<LocationService> get() {  
    // Keeps no instance: each call asks the module again, which wraps the subcomponent's
    // LocationServiceImpl in a new ShopKitServiceProviderBase, and a null result becomes a
    // NullPointerException.
    return Preconditions.<ShopKitServiceProvider<LocationService>>checkNotNull(module.providesLocationService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<LocationService>> create(LocationShopKitModule module) {  
      return new LocationShopKitModule_ProvidesLocationServiceFactory(module);
  }
}
