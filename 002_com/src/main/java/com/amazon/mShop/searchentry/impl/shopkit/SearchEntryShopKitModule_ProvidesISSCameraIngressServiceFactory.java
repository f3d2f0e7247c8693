/*
 * Exposes SearchEntryShopKitModule's providesISSCameraIngressService as a Factory. It yields the
 * ShopKit service provider itself rather than the service. Its output type matches the
 * shopKitServiceProvider argument of the ISSCameraIngressServiceImpl factory.
 */
package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.vsearch.v2.iss.ISSCameraIngressServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SearchEntryShopKitModule_ProvidesISSCameraIngressServiceFactory implements Factory<ShopKitServiceProvider<ISSCameraIngressServiceImpl>> {
  private final SearchEntryShopKitModule module;

  public SearchEntryShopKitModule_ProvidesISSCameraIngressServiceFactory(SearchEntryShopKitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<ISSCameraIngressServiceImpl> get() {
    // Each call reaches the module again, and a null return is turned into a NullPointerException.
    return Preconditions.checkNotNull(module.providesISSCameraIngressService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<ISSCameraIngressServiceImpl>> create(SearchEntryShopKitModule module) {
    return new SearchEntryShopKitModule_ProvidesISSCameraIngressServiceFactory(module);
  }
}
