package com.amazon.mShop.deferredDeeplink;

import android.webkit.URLUtil;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Checks the url of a deferred deep link before it is opened.
 */
class DeferredDeepLinkUrlUtility {

    /**
     * @return true for an http or https url
     */
    boolean isWebUrl(final String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * @return true when the url is of the marketplace that the app shows now
     */
    boolean doesCurrentMarketplaceMatchUrlDomain(final String url) {
        final Localization localization = ShopKitProvider.getService(Localization.class);
        try {
            final Marketplace marketplace = localization.getMarketplaceForUri(url);
            return marketplace != null
                    && marketplace.getObfuscatedId().equals(localization.getCurrentMarketplace().getObfuscatedId());
        } catch (MarketplaceNotFoundException e) {
            return false;
        }
    }
}
