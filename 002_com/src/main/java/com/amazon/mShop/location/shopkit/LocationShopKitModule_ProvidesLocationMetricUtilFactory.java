/*
 * Dagger factory that adapts LocationShopKitModule.providesLocationMetricUtil into a Provider,
 * with create wrapping the constructor and get calling the module method on every call.
 */
package com.amazon.mShop.location.shopkit;

import com.amazon.mShop.location.LocationMetricsLogger;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LocationShopKitModule_ProvidesLocationMetricUtilFactory implements Factory<ShopKitServiceProvider<LocationMetricsLogger>> {
  private final LocationShopKitModule module;

  public LocationShopKitModule_ProvidesLocationMetricUtilFactory(LocationShopKitModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<LocationMetricsLogger> get() {  
    // Because the module method reads the static subcomponent, calling get before
    // LocationShopKitModule.initialize throws IllegalStateException, and a null result becomes a
    // NullPointerException.
    return Preconditions.<ShopKitServiceProvider<LocationMetricsLogger>>checkNotNull(module.providesLocationMetricUtil(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<LocationMetricsLogger>> create(LocationShopKitModule module) {  
      return new LocationShopKitModule_ProvidesLocationMetricUtilFactory(module);
  }
}
