package com.amazon.mShop.menu.rdc.config;

import com.amazon.mShop.menu.rdc.debug.RDCDebugService;
import com.amazon.mShop.menu.rdc.service.ImagePrefetcherService;
import com.amazon.mShop.menu.rdc.service.MenuDataService;
import com.amazon.mShop.menu.rdc.utils.RemoteFetchSunsetter;

/**
 * The services that a remote data controller works with.
 */
public interface RequiredServicesConfig {

    MenuDataService getMenuDataInternalService();

    ImagePrefetcherService getImagePrefetcher();

    RemoteFetchSunsetter getRemoteFetchSunsetter();

    /**
     * @return the debug service, or null outside debug builds
     */
    RDCDebugService getRDCDebugService();
}
