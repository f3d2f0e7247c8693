package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchentry.impl.SearchEntryServiceImpl;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.runtime.ModuleContext;
import com.amazon.shopkit.runtime.ShopKitModule;
import com.amazon.shopkit.runtime.ShopKitServiceProvider;
import com.amazon.shopkit.runtime.ShopKitServiceProviderBase;
import com.amazon.vsearch.v2.iss.ISSCameraIngressServiceImpl;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * ShopKit module of the search entry: provides the SearchEntryService to other modules, and the
 * camera ingress service that the search entry uses.
 */
@dagger.Module
public class SearchEntryShopKitModule implements ShopKitModule {

    private static SearchEntryShopKitSubcomponent sSubcomponent;

    @Provides
    @Singleton
    public ShopKitServiceProvider<SearchEntryService> providesSearchEntryService() {
        return new ShopKitServiceProviderBase<SearchEntryService>(SearchEntryService.class,
                new SearchEntryServiceImpl());
    }

    @Provides
    @Singleton
    public ShopKitServiceProvider<ISSCameraIngressServiceImpl> providesISSCameraIngressService() {
        return new ShopKitServiceProviderBase<ISSCameraIngressServiceImpl>(ISSCameraIngressServiceImpl.class,
                new ISSCameraIngressServiceImpl());
    }

    @Override
    public void initialize(final ModuleContext context) {
        sSubcomponent = (SearchEntryShopKitSubcomponent) context.getSubcomponent();
        // The search entry asks the registry for its camera ingress service.
        new ShopKitProvider().seed(ISSCameraIngressServiceImpl.class, () -> providesISSCameraIngressService().get(null));
    }

    /**
     * Throws instead of returning null when initialize has not run.
     */
    public static SearchEntryShopKitSubcomponent getSubcomponent() {
        if (sSubcomponent == null) {
            throw new IllegalStateException("This module has not been initialized yet!");
        }
        return sSubcomponent;
    }
}
