/*
 * Produces an ISSCameraIngressServiceImpl on each get call by passing three dependencies from
 * stored providers to the module's providesISSCameraIngressServiceImpl. The ModuleInformation and
 * the ShopKitModuleInitializer are fetched eagerly on every call. The ShopKit service provider is
 * wrapped with DoubleCheck.lazy, so the module method decides when it is resolved. Nothing is
 * cached here, so two get calls run the module method twice.
 */
package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.vsearch.v2.iss.ISSCameraIngressServiceImpl;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SearchEntryComponentShopKitDaggerModule_ProvidesISSCameraIngressServiceImplFactory implements Factory<ISSCameraIngressServiceImpl> {
  private final SearchEntryComponentShopKitDaggerModule module;

  private final Provider<ShopKitServiceProvider<ISSCameraIngressServiceImpl>> shopKitServiceProvider;

  private final Provider<ModuleInformation> moduleInformationProvider;

  private final Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider;

  /**
   * The asserts check only when assertions are enabled; when they are disabled, a null argument is
   * stored without any error at this point.
   */
  public SearchEntryComponentShopKitDaggerModule_ProvidesISSCameraIngressServiceImplFactory(SearchEntryComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<ISSCameraIngressServiceImpl>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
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
  public ISSCameraIngressServiceImpl get() {
    // A new DoubleCheck wrapper is made on every call, so its memoization covers only this one
    // module invocation. A null return from the module becomes a NullPointerException carrying the
    // given message.
    return Preconditions.checkNotNull(module.providesISSCameraIngressServiceImpl(DoubleCheck.lazy(shopKitServiceProvider), moduleInformationProvider.get(), shopKitModuleInitializerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that is equivalent to calling the constructor with the same four arguments.
   */
  public static Factory<ISSCameraIngressServiceImpl> create(SearchEntryComponentShopKitDaggerModule module, Provider<ShopKitServiceProvider<ISSCameraIngressServiceImpl>> shopKitServiceProvider, Provider<ModuleInformation> moduleInformationProvider, Provider<ShopKitModuleInitializer> shopKitModuleInitializerProvider) {
    return new SearchEntryComponentShopKitDaggerModule_ProvidesISSCameraIngressServiceImplFactory(module, shopKitServiceProvider, moduleInformationProvider, shopKitModuleInitializerProvider);
  }
}
