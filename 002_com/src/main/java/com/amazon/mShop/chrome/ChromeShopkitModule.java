package com.amazon.mShop.chrome;

import com.amazon.mShop.chrome.appbar.AppBarService;
import com.amazon.mShop.chrome.pagetag.PageTagService;
import com.amazon.mShop.chrome.pagetag.PageTagServiceImpl;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * Module entry point for the chrome module.
 */
@dagger.Module
public class ChromeShopkitModule implements ShopKitModule {

    /**
     * Null until initialize or Test.setSubcomponent sets it; getSubcomponent throws before then.
     */
    private static ChromeSubcomponent sSubcomponent;

    public static ChromeSubcomponent getSubcomponent() {
        if (sSubcomponent == null) {
            throw new IllegalStateException("Module not initialized yet.");
        }
        return sSubcomponent;
    }

    @Override
    public void initialize(ModuleContext moduleContext) {
        sSubcomponent = (ChromeSubcomponent) moduleContext.getSubcomponent();
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<AppBarService> providesAppBarService() {
        return new ShopKitServiceProviderBase<AppBarService>(AppBarService.class,
                ShopKitProvider.getService(AppBarService.class));
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<PageTagService> providesPageTagService() {
        return new ShopKitServiceProviderBase<PageTagService>(PageTagService.class, new PageTagServiceImpl());
    }

    /**
     * Lets tests put a subcomponent in place without going through the module runtime.
     */
    public static class Test {
        public static void setSubcomponent(ChromeSubcomponent subcomponent) {
            ChromeShopkitModule.sSubcomponent = subcomponent;
        }
    }
}
