/*
 * Supplies the subcomponent's bindings: one ModuleInformation naming AndroidHttpUrlDeepLinkModule,
 * plus DeepLinkingMetrics and Localization, each fetched from its ShopKit service provider only
 * after the module behind that service is initialized.
 */
package com.amazon.mShop.httpUrlDeepLink.shopkit;

import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.localization.Localization;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule {

  public AndroidHttpUrlDeepLinkSubcomponentShopKitDaggerModule() {
  }

  @Provides
  @Singleton
  public ModuleInformation providesModuleInformation() {
    // The canonical class name of AndroidHttpUrlDeepLinkModule is what identifies this package
    // when services are fetched with it.
    return new ModuleInformationImpl(AndroidHttpUrlDeepLinkModule.class.getCanonicalName());
  }

  @Provides
  public DeepLinkingMetrics providesDeepLinkingMetrics(Lazy<ShopKitServiceProvider<DeepLinkingMetrics>> shopKitServiceProvider, ModuleInformation moduleInformation, ShopKitModuleInitializer shopKitModuleInitializer) {
    // Initialization runs before the lazy provider is resolved, so the service's module is set up
    // first; the string is the DeepLinkingMetrics interface's full name.
    shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.httpUrlDeepLink.shopkit.DeepLinkingMetrics");
    return shopKitServiceProvider.get().get(moduleInformation);
  }

  @Provides
  public Localization providesLocalization(Lazy<ShopKitServiceProvider<Localization>> shopKitServiceProvider, ModuleInformation moduleInformation, ShopKitModuleInitializer shopKitModuleInitializer) {
    // Same order as above, for the Localization service.
    shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.localization.Localization");
    return shopKitServiceProvider.get().get(moduleInformation);
  }

}
