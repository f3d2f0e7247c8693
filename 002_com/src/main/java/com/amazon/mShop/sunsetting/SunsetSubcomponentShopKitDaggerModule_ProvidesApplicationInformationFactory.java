/*
 * Dagger factory for ApplicationInformation. It holds the module and three providers, and each get
 * passes them to providesApplicationInformation and returns the checked result, with nothing
 * cached between calls.
 */
package com.amazon.mShop.sunsetting;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SunsetSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory implements Factory<ApplicationInformation> {
  private final SunsetSubcomponentShopKitDaggerModule module;
  /**
   * Kept as a Provider and wrapped only inside get, so the service provider is not resolved when
   * this factory is built.
   */
  private final Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider;
  private final Provider<ModuleInformation> moduleInformationProvider;
  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;
  public SunsetSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory(SunsetSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    // These asserts run only when Java assertions are enabled; otherwise a null argument is stored
    // and fails later inside get.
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
  public ApplicationInformation get() {
    // DoubleCheck.lazy builds a fresh Lazy on every call, so the service provider is resolved at
    // most once per get and only after the module method has run initialization. Module
    // information and the initializer are fetched before that call, and a null result throws
    // NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesApplicationInformation(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), 
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApplicationInformation> create(SunsetSubcomponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new SunsetSubcomponentShopKitDaggerModule_ProvidesApplicationInformationFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);  }
}
