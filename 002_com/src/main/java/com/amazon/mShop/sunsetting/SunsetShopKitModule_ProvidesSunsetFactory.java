/*
 * Dagger factory that turns SunsetShopKitModule.providesSunset into a Factory for
 * ShopKitServiceProvider<Sunset>; it caches nothing, so every get calls the module method again.
 */
package com.amazon.mShop.sunsetting;

import com.amazon.mShop.sunsetting.control.api.Sunset;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SunsetShopKitModule_ProvidesSunsetFactory implements Factory<ShopKitServiceProvider<Sunset>> {
  private final SunsetShopKitModule module;
  public SunsetShopKitModule_ProvidesSunsetFactory(SunsetShopKitModule module) {  
    assert module != null;
    this.module = module;
  }
  @Override
  public ShopKitServiceProvider<Sunset> get() {
    // A null return becomes a NullPointerException with this message instead of reaching the
    // injection target.
    return Preconditions.checkNotNull(
        module.providesSunset(), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<Sunset>> create(SunsetShopKitModule module) {
    return new SunsetShopKitModule_ProvidesSunsetFactory(module);  }
}
