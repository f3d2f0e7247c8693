/*
 * Dagger Factory that supplies a FireDeviceContextService through the module's
 * providesFireDeviceContextService. It keeps the module and three providers. On every get(), it
 * wraps the typed ShopKitServiceProvider provider in a fresh Lazy and takes the current
 * ModuleInformation and ShopKitModuleInitializer. It then passes them to the module method. A null
 * service is turned into a NullPointerException with a message, because the module method is not
 * marked @Nullable.
 */
package com.amazon.mobile.ssnap.shopkit;

import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Provides {@link FireDeviceContextService}.
 *
 */
public final class SsnapFrameworkShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory implements Factory<FireDeviceContextService> {
  private final SsnapFrameworkShopKitDaggerModule module;
  private final Provider<ShopKitServiceProvider<FireDeviceContextService>> shopKitServiceProvider;
  private final Provider<ModuleInformation> moduleInformationProvider;
  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public SsnapFrameworkShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory(
      SsnapFrameworkShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<FireDeviceContextService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // Null checks here depend on assertions being enabled at runtime.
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
  public FireDeviceContextService get() {
    // The module method runs the initializer before it touches the Lazy, so wrapping the provider
    // defers building the service provider until that initializer has run.
    return Preconditions.checkNotNull(
        module.providesFireDeviceContextService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static shortcut that builds the factory from the module and its three providers.
   */
  public static Factory<FireDeviceContextService> create(
      SsnapFrameworkShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<FireDeviceContextService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new SsnapFrameworkShopKitDaggerModule_ProvidesFireDeviceContextServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
