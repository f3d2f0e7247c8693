/*
 * Supplies ApplicationInformation to a Dagger graph by handing each request to the module's
 * providesApplicationInformation method. The three injected providers are stored unchanged. On
 * every get() the service provider is wrapped in a lazy handle, while module information and the
 * module initializer are fetched at once. The module's result is checked for null before it is
 * returned.
 */
package com.amazon.mobile.ssnap.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapFrameworkShopKitDaggerModule_ProvidesApplicationInformationFactory implements Factory<ApplicationInformation> {
  private final SsnapFrameworkShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public SsnapFrameworkShopKitDaggerModule_ProvidesApplicationInformationFactory(
      SsnapFrameworkShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    // These checks run only when JVM assertions are enabled; otherwise a null argument is stored
    // and fails only once get() uses it.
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
    // A new lazy wrapper is made on each call, so the service provider is asked at most once per
    // get() and only if the module reads it; a null result throws NullPointerException with the
    // given message.
    return Preconditions.checkNotNull(
        module.providesApplicationInformation(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ApplicationInformation> create(SsnapFrameworkShopKitDaggerModule module, Provider<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    return new SsnapFrameworkShopKitDaggerModule_ProvidesApplicationInformationFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
