/*
 * Supplies ChromeSubcomponent with the services it injects from other modules. Every service
 * method follows one order: first it asks ShopKitModuleInitializer to initialize the module behind
 * a service key, then it resolves the lazily held ShopKitServiceProvider and calls get with the
 * chrome module's ModuleInformation. providesModuleInformation is the only @Singleton method here,
 * so all lookups made through one subcomponent share one ModuleInformation, while every service
 * method runs again on each injection. Two methods wrap their lookup in OptionalService for
 * services that may be absent; the rest return the lookup result directly.
 */
package com.amazon.mShop.chrome;

import com.amazon.android.oma.badging.api.AppIconBadgingService;
import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.chrome.pagetag.PageTagService;
import com.amazon.mShop.font.api.FontService;
import com.amazon.mShop.menu.rdc.service.MenuData2PService;
import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.navigation.AppnavSchemeHandler;
import com.amazon.mShop.prime.PrimeBenefitsService;
import com.amazon.mShop.skin.SkinConfigService;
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

/**
 * Dagger 2 provider methods for the chrome ShopKit subcomponent: each service the chrome uses is
 * looked up through the ShopKit runtime, after the module that owns it is initialized.
 */
@dagger.Module
public final class ChromeSubcomponentShopKitDaggerModule {

    /**
     * Holds no state: with this public no-argument constructor Dagger can create the module
     * itself, and every method reads only its parameters.
     */
    public ChromeSubcomponentShopKitDaggerModule() {
    }

    @Provides
    @Singleton
    public ModuleInformation providesModuleInformation() {
        // Built from ChromeShopkitModule's canonical name,
        // "com.amazon.mShop.chrome.ChromeShopkitModule" for this same-package class, and passed to
        // every ShopKitServiceProvider.get call below.
        return new ModuleInformationImpl(ChromeShopkitModule.class.getCanonicalName());
    }

    /**
     * Unscoped: Dagger calls this for every injection of AppBarService, so the initializer
     * receives the same key once per injection, not once per subcomponent.
     */
    @Provides
    public AppBarService providesAppBarService(
            final Lazy<ShopKitServiceProvider<AppBarService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        // The key is the service interface's fully qualified name written as a string, so it does
        // not follow a rename or package move of AppBarService.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.chrome.appbar.AppBarService");
        // The Lazy defers resolving the ShopKitServiceProvider until after the initializer call
        // above; swapping these two lines would obtain the provider before its owning module is
        // initialized.
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public OptionalService<AppIconBadgingService> providesOptionalAppIconBadgingService(
            final Lazy<ShopKitServiceProvider<AppIconBadgingService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.android.oma.badging.api.AppIconBadgingService");
        // ofNullable lets a missing badging service become an empty OptionalService instead of
        // null; without it, a null lookup would break Dagger's non-null rule for @Provides
        // results.
        return OptionalService.ofNullable(shopKitServiceProvider.get().get(moduleInformation));
    }

    @Provides
    public OptionalService<FontService> providesOptionalFontService(
            final Lazy<ShopKitServiceProvider<FontService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.font.api.FontService");
        // Same optional pattern as the badging service: a null result from get yields an empty
        // OptionalService.
        return OptionalService.ofNullable(shopKitServiceProvider.get().get(moduleInformation));
    }

    @Provides
    public PageTagService providesPageTagService(
            final Lazy<ShopKitServiceProvider<PageTagService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.chrome.pagetag.PageTagService");
        // Not wrapped, so a null from the lookup reaches Dagger's null check and fails injection
        // with NullPointerException.
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public AppnavSchemeHandler providesAppnavSchemeHandler(
            final Lazy<ShopKitServiceProvider<AppnavSchemeHandler>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.navigation.AppnavSchemeHandler");
        // ChromeSubcomponent also hands out an AppnavSchemeHandlerImpl; that is a separate binding
        // keyed by a different type and is not what this lookup returns.
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public AppXLogMetrics providesAppXLogMetrics(
            final Lazy<ShopKitServiceProvider<AppXLogMetrics>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.metrics.AppXLogMetrics");
        // Its factory builds a new DoubleCheck.lazy on each get(), so the Lazy caches the provider
        // only within one call of this method.
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public ChromeExtensionService providesChromeExtensionService(
            final Lazy<ShopKitServiceProvider<ChromeExtensionService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.chrome.extensions.ChromeExtensionService");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public Localization providesLocalization(
            final Lazy<ShopKitServiceProvider<Localization>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        // Also backs ChromeSubcomponent.localization(); because this method is unscoped, each such
        // call repeats the initialization request and the lookup.
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.localization.Localization");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public ApplicationInformation providesApplicationInformation(
            final Lazy<ShopKitServiceProvider<ApplicationInformation>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.applicationinformation.ApplicationInformation");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public MarketplaceResources providesMarketplaceResources(
            final Lazy<ShopKitServiceProvider<MarketplaceResources>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.shopkit.service.marketplaceresources.MarketplaceResources");
        // Backs ChromeSubcomponent.getMarketplaceResources() in the same unscoped way.
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public MenuDataService providesMenuDataService(
            final Lazy<ShopKitServiceProvider<MenuDataService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.menu.rdc.service.MenuDataService");
        // ChromeSubcomponent.getMenuDataService returns the same type straight from
        // ShopKitProvider instead, without this initialization request.
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public MenuData2PService providesMenuData2PService(
            final Lazy<ShopKitServiceProvider<MenuData2PService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.menu.rdc.service.MenuData2PService");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public NavigationDrawerService providesNavigationDrawerService(
            final Lazy<ShopKitServiceProvider<NavigationDrawerService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.chrome.NavigationDrawerService");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public PrimeBenefitsService providesPrimeBenefitsService(
            final Lazy<ShopKitServiceProvider<PrimeBenefitsService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.prime.PrimeBenefitsService");
        return shopKitServiceProvider.get().get(moduleInformation);
    }

    @Provides
    public SkinConfigService providesSkinConfigService(
            final Lazy<ShopKitServiceProvider<SkinConfigService>> shopKitServiceProvider,
            final ModuleInformation moduleInformation,
            final ShopKitModuleInitializer shopKitModuleInitializer) {
        shopKitModuleInitializer.initializeModuleForService("com.amazon.mShop.skin.SkinConfigService");
        // Injection through this method asks for initialization first, which
        // ChromeSubcomponent.getSkinConfigService does not call because it goes to ShopKitProvider
        // directly.
        return shopKitServiceProvider.get().get(moduleInformation);
    }
}
