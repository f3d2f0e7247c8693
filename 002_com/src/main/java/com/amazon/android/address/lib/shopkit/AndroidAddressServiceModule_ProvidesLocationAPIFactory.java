/*
 * Dagger factory that produces the ShopKitServiceProvider for LocationAPI by delegating to
 * AndroidAddressServiceModule.providesLocationAPI.
 */
package com.amazon.android.address.lib.shopkit;

import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AndroidAddressServiceModule_ProvidesLocationAPIFactory
    implements Factory<ShopKitServiceProvider<LocationAPI>> {
  private final AndroidAddressServiceModule module;

  public AndroidAddressServiceModule_ProvidesLocationAPIFactory(
      AndroidAddressServiceModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ShopKitServiceProvider<LocationAPI> get() {
    // Each get calls the module method again. A null result throws NullPointerException with this
    // message instead of being injected.
    return Preconditions.checkNotNull(
        module.providesLocationAPI(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ShopKitServiceProvider<LocationAPI>> create(
      AndroidAddressServiceModule module) {
    return new AndroidAddressServiceModule_ProvidesLocationAPIFactory(module);
  }
}
