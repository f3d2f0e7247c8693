/*
 * Dagger module that exposes ShopKit services to this framework. A singleton ModuleInformation
 * names the SsnapShopKitModule class. Every service method first asks the ShopKitModuleInitializer
 * to initialize the module for that service's canonical class name. It then resolves the lazily
 * injected ShopKitServiceProvider and asks it for the service on behalf of that module. Only the
 * module information is a singleton, so the other methods run again on each injection, and the
 * font service is the one dependency wrapped as optional.
 */
package com.amazon.mobile.ssnap.shopkit;

import com.amazon.mShop.android.startupTask.api.StartupTaskService;
import com.amazon.mShop.eventcenter.EventCenter;
import com.amazon.mShop.firedevicecontext.FireDeviceContextService;
import com.amazon.mShop.font.api.FontService;
import com.amazon.mobile.ssnap.api.SsnapService;
import com.amazon.shopkit.runtime.ModuleInformation;
import com.amazon.shopkit.runtime.OptionalService;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.internal.ModuleInformationImpl;
import com.amazon.shopkit.runtime.internal.ShopKitModuleInitializer;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.amazon.shopkit.service.localization.Localization;
import com.amazon.shopkit.service.marketplaceresources.MarketplaceResources;

import dagger.Lazy;
import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public final class SsnapFrameworkShopKitDaggerModule {

  /**
   * Singleton, so every service lookup uses the same module identity, built from the canonical
   * name of SsnapShopKitModule.
   */
  @Provides
  @Singleton
  public ModuleInformation providesModuleInformation() {
    return new ModuleInformationImpl(SsnapShopKitModule.class.getCanonicalName());
  }

  /**
   * Order matters: initialization for StartupTaskService runs before the Lazy is resolved, so the
   * ShopKitServiceProvider is only built after that step.
   */
  @Provides
  public StartupTaskService providesStartupTaskService(
      final Lazy<ShopKitServiceProvider<StartupTaskService>> shopKitServiceProvider,
      final ModuleInformation moduleInformation,
      final ShopKitModuleInitializer shopKitModuleInitializer) {
    shopKitModuleInitializer.initializeModuleForService(StartupTaskService.class.getCanonicalName());
    return shopKitServiceProvider.get().get(moduleInformation);
  }

  /**
   * A null EventCenter from the service provider is rejected by its factory, which requires a
   * non-null result from this method.
   */
  @Provides
  public EventCenter providesEventCenter(
      final Lazy<ShopKitServiceProvider<EventCenter>> shopKitServiceProvider,
      final ModuleInformation moduleInformation,
      final ShopKitModuleInitializer shopKitModuleInitializer) {
    shopKitModuleInitializer.initializeModuleForService(EventCenter.class.getCanonicalName());
    return shopKitServiceProvider.get().get(moduleInformation);
  }

  /**
   * Same initialize-then-fetch order, keyed by the canonical name of Localization.
   */
  @Provides
  public Localization providesLocalization(
      final Lazy<ShopKitServiceProvider<Localization>> shopKitServiceProvider,
      final ModuleInformation moduleInformation,
      final ShopKitModuleInitializer shopKitModuleInitializer) {
    shopKitModuleInitializer.initializeModuleForService(Localization.class.getCanonicalName());
    return shopKitServiceProvider.get().get(moduleInformation);
  }

  /**
   * Same pattern for ApplicationInformation: initialize for its name, then fetch it for this
   * module.
   */
  @Provides
  public ApplicationInformation providesApplicationInformation(
      final Lazy<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider,
      final ModuleInformation moduleInformation,
      final ShopKitModuleInitializer shopKitModuleInitializer) {
    shopKitModuleInitializer.initializeModuleForService(ApplicationInformation.class.getCanonicalName());
    return shopKitServiceProvider.get().get(moduleInformation);
  }

  @Provides
  public FireDeviceContextService providesFireDeviceContextService(
      final Lazy<ShopKitServiceProvider<FireDeviceContextService>> shopKitServiceProvider,
      final ModuleInformation moduleInformation,
      final ShopKitModuleInitializer shopKitModuleInitializer) {
    shopKitModuleInitializer.initializeModuleForService(FireDeviceContextService.class.getCanonicalName());
    return shopKitServiceProvider.get().get(moduleInformation);
  }

  @Provides
  public MarketplaceResources providesMarketplaceResources(
      final Lazy<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
      final ModuleInformation moduleInformation,
      final ShopKitModuleInitializer shopKitModuleInitializer) {
    shopKitModuleInitializer.initializeModuleForService(MarketplaceResources.class.getCanonicalName());
    return shopKitServiceProvider.get().get(moduleInformation);
  }

  /**
   * Same initialize-then-fetch order, keyed by the canonical name of SsnapService.
   */
  @Provides
  public SsnapService providesSsnapService(
          final Lazy<ShopKitServiceProvider<SsnapService>> shopKitServiceProvider,
          final ModuleInformation moduleInformation,
          final ShopKitModuleInitializer shopKitModuleInitializer) {
      shopKitModuleInitializer.initializeModuleForService(SsnapService.class.getCanonicalName());
      return shopKitServiceProvider.get().get(moduleInformation);
  }

  /**
   * The one lookup allowed to find nothing: ofNullable turns a null font service into an empty
   * OptionalService instead of an error.
   */
  @Provides
  public OptionalService<FontService> providesOptionalFontService(
      final Lazy<ShopKitServiceProvider<FontService>> shopKitServiceProvider,
      final ModuleInformation moduleInformation,
      final ShopKitModuleInitializer shopKitModuleInitializer) {
      shopKitModuleInitializer.initializeModuleForService(FontService.class.getCanonicalName());
      return OptionalService.ofNullable(shopKitServiceProvider.get().get(moduleInformation));
  }

}
