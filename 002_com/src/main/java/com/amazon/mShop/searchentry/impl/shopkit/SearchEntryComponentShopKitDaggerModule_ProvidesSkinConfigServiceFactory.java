/*
 * Builds a SkinConfigService on each get call by handing the module's providesSkinConfigService a
 * DoubleCheck.lazy view of the ShopKit service provider, along with the current ModuleInformation
 * and ShopKitModuleInitializer. Only the lazy wrapper postpones work; the other two dependencies
 * are resolved before the module method runs. Nothing is memoized across calls.
 */
package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchEntryComponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory implements Factory<SkinConfigService> {
  private final SearchEntryComponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<SkinConfigService>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  /**
   * These asserts are skipped unless assertions are enabled, so production code can store a null
   * provider here without any error.
   */
  public SearchEntryComponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory(SearchEntryComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<SkinConfigService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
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
  public SkinConfigService get() {
    // Each call wraps the provider in a new DoubleCheck, so its memoization lasts only for this
    // invocation. A null return from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(module.providesSkinConfigService(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SkinConfigService> create(SearchEntryComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<SkinConfigService>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new SearchEntryComponentShopKitDaggerModule_ProvidesSkinConfigServiceFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
