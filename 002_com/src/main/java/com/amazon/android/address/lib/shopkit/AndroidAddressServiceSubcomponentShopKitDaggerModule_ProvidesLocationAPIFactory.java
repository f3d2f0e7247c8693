/*
 * Dagger factory behind the LocationAPI binding of
 * AndroidAddressServiceSubcomponentShopKitDaggerModule. Each get takes a ModuleInformation and a
 * ShopKitModuleInitializer from their providers and wraps the ShopKitServiceProvider provider in a
 * new lazy. It passes all three to providesLocationAPI and returns the result after a null check.
 */
package com.amazon.android.address.lib.shopkit;

import com.amazon.android.address.lib.api.LocationAPI;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AndroidAddressServiceSubcomponentShopKitDaggerModule_ProvidesLocationAPIFactory
    implements Factory<LocationAPI> {
  private final AndroidAddressServiceSubcomponentShopKitDaggerModule module;

  /**
   * This is passed on only as a DoubleCheck lazy, so the ShopKit service provider is not fetched
   * until providesLocationAPI calls get on it, which happens after the initializer call.
   */
  private final Provider<ShopKitServiceProvider<LocationAPI>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public AndroidAddressServiceSubcomponentShopKitDaggerModule_ProvidesLocationAPIFactory(
      AndroidAddressServiceSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<LocationAPI>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // The asserts fire only when Java assertions are enabled. Otherwise a null provider shows up
    // later as a NullPointerException inside get.
    assert module != null;
    this.module = module;
    assert shopKitServiceProvider != null;
    this.shopKitServiceProvider = shopKitServiceProvider;
    assert moduleInformationProvider != null;
    this.moduleInformationProvider = moduleInformationProvider;
    assert shopKitModuleInitializerProvider != null;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public LocationAPI get() {
    // A new DoubleCheck lazy is built on every call, so its caching lasts only for that one
    // providesLocationAPI call. A null result throws NullPointerException with the given message.
    return Preconditions.checkNotNull(
        module.providesLocationAPI(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creation method that does the same as calling the constructor with these four
   * arguments.
   */
  public static Factory<LocationAPI> create(
      AndroidAddressServiceSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<LocationAPI>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new AndroidAddressServiceSubcomponentShopKitDaggerModule_ProvidesLocationAPIFactory(
        module,
        shopKitServiceProvider,
        moduleInformationProvider,
        shopKitModuleInitializerProvider);
  }
}
