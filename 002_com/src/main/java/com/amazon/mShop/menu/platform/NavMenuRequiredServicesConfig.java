/*
 * Supplies each remote data controller with its services. The menu data and image prefetcher
 * services are looked up in ShopKit on every call, the sunsetter is a shared instance, and a debug
 * service exists only in debug builds.
 */
package com.amazon.mShop.menu.platform;

import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.menu.rdc.config.RequiredServicesConfig;
import com.amazon.mShop.menu.rdc.debug.RDCDebugService;
import com.amazon.mShop.menu.rdc.service.ImagePrefetcherService;
import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.mShop.menu.rdc.utils.RemoteFetchSunsetter;
import com.amazon.platform.service.ShopKitProvider;

public class NavMenuRequiredServicesConfig implements RequiredServicesConfig {

    /**
     * Null unless DEBUG_ENABLED was true at construction, so getRDCDebugService returns null in
     * non-debug builds.
     */
    RDCDebugService mRdcDebugService;

    public NavMenuRequiredServicesConfig() {
        if(DebugSettings.DEBUG_ENABLED) {
            mRdcDebugService = RDCDebugService.getInstance();
        }
    }

    @Override
    public MenuDataService getMenuDataInternalService() {
        return ShopKitProvider.getService(MenuDataService.class);
    }

    @Override
    public ImagePrefetcherService getImagePrefetcher() {
        return ShopKitProvider.getService(ImagePrefetcherService.class);
    }

    @Override
    public RemoteFetchSunsetter getRemoteFetchSunsetter() {
        return RemoteFetchSunsetter.getInstance();
    }

    @Override
    public RDCDebugService getRDCDebugService() {
        return mRdcDebugService;
    }
}
