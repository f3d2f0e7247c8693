/*
 * Supplies Localization to a Dagger graph by forwarding each get() to the module's
 * providesLocalization method. The module receives a lazy handle over the ShopKit service
 * provider, plus module information and the module initializer taken from their providers at call
 * time. Nothing is cached here, so every get() repeats the module call.
 */
package com.amazon.mobile.ssnap.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.localization.Localization;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SsnapFrameworkShopKitDaggerModule_ProvidesLocalizationFactory implements Factory<Localization> {
  private final SsnapFrameworkShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public SsnapFrameworkShopKitDaggerModule_ProvidesLocalizationFactory(
      SsnapFrameworkShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    // Assertions are skipped unless enabled in the JVM, so null arguments may be stored unchecked.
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
  public Localization get() {  
    // The module information and initializer providers are called before the module runs, even if
    // it ignores them; a null return from providesLocalization becomes a NullPointerException
    // rather than a null Localization.
    return Preconditions.checkNotNull(
        module.providesLocalization(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static creation point, equivalent to calling the constructor with the same four arguments.
   */
  public static Factory<Localization> create(SsnapFrameworkShopKitDaggerModule module, Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {  
    return new SsnapFrameworkShopKitDaggerModule_ProvidesLocalizationFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
