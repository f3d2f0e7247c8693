package com.amazon.mShop.deeplink.util;

import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.shopkit.service.localization.Localization;

/**
 * Marketplace lookups for deep link handling.
 */
public final class MarketplaceUtils {

    private MarketplaceUtils() {
    }

    /**
     * @param obfuscatedId the obfuscated id of a marketplace
     * @return the name of the supported marketplace with that id, or null when none has it
     */
    public static String getMarketplaceNameFromObfuscatedId(final String obfuscatedId) {
        try {
            return ShopKitProvider.getService(Localization.class).getMarketplaceForObfuscatedId(obfuscatedId).getMarketplaceName();
        } catch (final MarketplaceNotFoundException e) {
            return null;
        }
    }
}
