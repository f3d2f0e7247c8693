/*
 * Supplies a PrimeBenefitsService through Dagger: each get() asks the module's
 * providesPrimeBenefitsService for it, passing a Lazy over the service provider plus freshly
 * fetched module information and module initializer. The result must not be null or a
 * NullPointerException is thrown. Construction, direct or through create(), just keeps the module
 * and the three providers.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.prime.PrimeBenefitsService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Looks the PrimeBenefitsService up through the module on every get().
 */
public final class ChromeSubcomponentShopKitDaggerModule_ProvidesPrimeBenefitsServiceFactory implements Factory<PrimeBenefitsService> {
  private final ChromeSubcomponentShopKitDaggerModule module;

  /**
   * The module receives this wrapped in a Lazy and may never resolve it.
   */
  private final Provider<ShopKitServiceProvider<PrimeBenefitsService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public ChromeSubcomponentShopKitDaggerModule_ProvidesPrimeBenefitsServiceFactory(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<PrimeBenefitsService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    this.module = module;
    this.shopKitServiceProvider = shopKitServiceProvider;
    this.moduleInformationProvider = moduleInformationProvider;
    this.shopKitModuleInitializerProvider = shopKitModuleInitializerProvider;
  }

  @Override
  public PrimeBenefitsService get() {
    // Arguments are evaluated left to right: the Lazy is built without touching the service
    // provider, then module information is fetched, then the initializer. Nothing is cached, so
    // each call repeats all of this and calls the module again.
    return Preconditions.checkNotNull(
        module.providesPrimeBenefitsService(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PrimeBenefitsService> create(
      ChromeSubcomponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<PrimeBenefitsService>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new ChromeSubcomponentShopKitDaggerModule_ProvidesPrimeBenefitsServiceFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
