/*
 * Dagger factory that exposes the module's providesMozartDebugPreferences as a Factory. get()
 * calls the module on every request and throws NullPointerException if it returns null. This class
 * does not cache, so the method's @Singleton is not applied here.
 */
package com.amazon.mShop.mozart;

import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MozartDebugShopKitModule_ProvidesMozartDebugPreferencesFactory
  implements Factory<ShopKitServiceProvider<MozartDebugPreferencesService>> {
  private final MozartDebugShopKitModule module;

  public MozartDebugShopKitModule_ProvidesMozartDebugPreferencesFactory(
      MozartDebugShopKitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<MozartDebugPreferencesService> get() {
    return Preconditions.checkNotNull(
        module.providesMozartDebugPreferences(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<MozartDebugPreferencesService>> create(
      MozartDebugShopKitModule module) {
    return new MozartDebugShopKitModule_ProvidesMozartDebugPreferencesFactory(module);
  }
}
