package com.amazon.mShop.menu.rdc.service;

import com.amazon.mShop.chrome.ChromeShopkitModule;
import com.amazon.mShop.menu.rdc.model.DataRequestContext;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

import javax.inject.Inject;

/**
 * Tells a remote data controller which marketplace and locale the app shows, so that it loads
 * and fetches the menus of those.
 */
public class RDCInternalController {

    @Inject
    Localization mLocalizationService;

    public RDCInternalController() {
        ChromeShopkitModule.getSubcomponent().inject(this);
        // The ShopKit graph's injector for this class sets nothing, so the service comes from the registry.
        mLocalizationService = ShopKitProvider.getService(Localization.class);
    }

    /**
     * @return the current marketplace and locale of the app
     */
    public DataRequestContext getCurrentDataRequestContext() {
        return new DataRequestContext(mLocalizationService.getCurrentMarketplace(),
                mLocalizationService.getCurrentApplicationLocale());
    }
}
