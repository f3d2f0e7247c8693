/*
 * Supplies Localization by calling the module's providesLocalization with a Lazy service provider,
 * a ModuleInformation and a ShopKitModuleInitializer. A non-null result is required. Construction
 * only stores the four references. Every get builds its inputs anew, so the initializer step and
 * the provider lookup inside the module method run once per request.
 */
package com.amazon.mShop.weblab;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.localization.Localization;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class WeblabSubComponentShopKitDaggerModule_ProvidesLocalizationFactory
    implements Factory<Localization> {
  private final WeblabSubComponentShopKitDaggerModule module;

  /**
   * Wrapped in DoubleCheck.lazy during get rather than resolved directly, so the module method can
   * initialize the module before the provider is fetched.
   */
  private final Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  public WeblabSubComponentShopKitDaggerModule_ProvidesLocalizationFactory(
      WeblabSubComponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    // These checks are active only with Java assertions enabled; otherwise null references are
    // kept without complaint.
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
    // moduleInformationProvider and shopKitModuleInitializerProvider are resolved eagerly here,
    // but the service provider is not. If the module method returns null, checkNotNull throws
    // NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.providesLocalization(
            DoubleCheck.lazy(shopKitServiceProvider),
            moduleInformationProvider.get(),
            shopKitModuleInitializerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Localization> create(
      WeblabSubComponentShopKitDaggerModule module,
      Provider<ShopKitServiceProvider<Localization>> shopKitServiceProvider,
      Provider<ModuleInformation> moduleInformationProvider,
      Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new WeblabSubComponentShopKitDaggerModule_ProvidesLocalizationFactory(
        module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
