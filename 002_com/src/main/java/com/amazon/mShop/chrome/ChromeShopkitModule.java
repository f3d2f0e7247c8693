/*
 * Gives the chrome code its dependency graph and the service providers in that graph. The module
 * runtime calls initialize, which stores the subcomponent in a static field. Code such as
 * BottomTabMe then calls getSubcomponent to inject itself, so that code must run after initialize,
 * or after Test.setSubcomponent in tests. Each @Provides method wraps one service type with an
 * instance, and most of them look that instance up in the ShopKit registry. Being @Singleton, each
 * runs at most once per component.
 */
package com.amazon.mShop.chrome;

import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.mShop.chrome.appbar.PackardGlowProviderService;
import com.amazon.mShop.chrome.extensions.ChromeExtensionService;
import com.amazon.mShop.chrome.pagetag.PageTagService;
import com.amazon.mShop.chrome.pagetag.PageTagServiceImpl;
import com.amazon.mShop.menu.rdc.service.MenuData2PService;
import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.mShop.metrics.AppXLogMetrics;
import com.amazon.mShop.navigation.AppnavSchemeHandler;
import com.amazon.mShop.prime.PrimeBenefitsService;
import com.amazon.mShop.skin.SkinConfigService;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module entry point for the chrome module. The services it provides are the ones the service
 * registry holds, except the page tag service, which it builds.
 */
@dagger.Module
public class ChromeShopkitModule implements ShopKitModule {

    /**
     * Null until initialize or Test.setSubcomponent sets it; getSubcomponent throws before then.
     */
    private static ChromeSubcomponent sSubcomponent;

    /**
     * Throws IllegalStateException rather than returning null. Callers that inject themselves in a
     * constructor therefore learn at once that the runtime has not initialized this module.
     */
    public static ChromeSubcomponent getSubcomponent() {
        if (sSubcomponent == null) {
            throw new IllegalStateException("Module not initialized yet.");
        }
        return sSubcomponent;
    }

    @Override
    public void initialize(ModuleContext moduleContext) {
        // The cast expects the runtime's subcomponent to be a ChromeSubcomponent, and any other
        // type throws ClassCastException here. A second call replaces the stored subcomponent,
        // while objects injected earlier keep the values the old one gave them.
        sSubcomponent = (ChromeSubcomponent) moduleContext.getSubcomponent();
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<AppBarService> providesAppBarService() {
        // The registry is queried when the graph calls this method, not when the module is loaded.
        // The same holds for every registry-backed provider below.
        return new ShopKitServiceProviderBase<AppBarService>(AppBarService.class,
                ShopKitProvider.getService(AppBarService.class));
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<PackardGlowProviderService> providesPackardGlowProviderService() {
        return new ShopKitServiceProviderBase<PackardGlowProviderService>(PackardGlowProviderService.class,
                ShopKitProvider.getService(PackardGlowProviderService.class));
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<PageTagService> providesPageTagService() {
        // Unlike the others, this method builds its own PageTagServiceImpl instead of consulting
        // the registry. The @Singleton scope keeps it to one instance per component.
        return new ShopKitServiceProviderBase<PageTagService>(PageTagService.class, new PageTagServiceImpl());
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<AppnavSchemeHandler> providesAppnavSchemeHandler() {
        return new ShopKitServiceProviderBase<AppnavSchemeHandler>(AppnavSchemeHandler.class, ShopKitProvider.getService(AppnavSchemeHandler.class));
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<AppXLogMetrics> providesLogMetricsService() {
        return new ShopKitServiceProviderBase<AppXLogMetrics>(AppXLogMetrics.class, ShopKitProvider.getService(AppXLogMetrics.class));
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<ChromeExtensionService> providesChromeExtensionService() {
        return new ShopKitServiceProviderBase<ChromeExtensionService>(ChromeExtensionService.class, ShopKitProvider.getService(ChromeExtensionService.class));
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<MenuDataService> providesMenuDataInternalService() {
        return new ShopKitServiceProviderBase<MenuDataService>(MenuDataService.class, ShopKitProvider.getService(MenuDataService.class));
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<MenuData2PService> providesMenuData2PService() {
        return new ShopKitServiceProviderBase<MenuData2PService>(MenuData2PService.class, ShopKitProvider.getService(MenuData2PService.class));
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<NavigationDrawerService> providesDrawerService() {
        return new ShopKitServiceProviderBase<NavigationDrawerService>(NavigationDrawerService.class, ShopKitProvider.getService(NavigationDrawerService.class));
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<PrimeBenefitsService> providesPrimeBenefitsService() {
        return new ShopKitServiceProviderBase<PrimeBenefitsService>(PrimeBenefitsService.class, ShopKitProvider.getService(PrimeBenefitsService.class));
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<SkinConfigService> providesSkinConfigService() {
        return new ShopKitServiceProviderBase<SkinConfigService>(SkinConfigService.class, ShopKitProvider.getService(SkinConfigService.class));
    }

    /**
     * Lets tests put a subcomponent in place without going through the module runtime.
     */
    public static class Test {
        public static void setSubcomponent(ChromeSubcomponent subcomponent) {
            // Overwrites whatever initialize stored. Passing null makes getSubcomponent throw
            // again, which puts the module back in its uninitialized state.
            ChromeShopkitModule.sSubcomponent = subcomponent;
        }
    }
}
