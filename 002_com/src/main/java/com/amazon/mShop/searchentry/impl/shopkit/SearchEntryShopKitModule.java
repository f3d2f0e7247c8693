package com.amazon.mShop.searchentry.impl.shopkit;

import com.amazon.mShop.searchentry.api.SearchEntryService;
import com.amazon.mShop.searchentry.impl.SearchEntryServiceImpl;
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
    private static ShopKitServiceProvider<ISSCameraIngressServiceImpl> sISSCameraIngressService;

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
        // The search entry takes its camera ingress service from this provider, as the component's
        // module does: the registry may hand out a proxy of the service's interfaces, not the class.
        sISSCameraIngressService = providesISSCameraIngressService();
    }

    static ISSCameraIngressServiceImpl getISSCameraIngressService() {
        return sISSCameraIngressService.get(null);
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
