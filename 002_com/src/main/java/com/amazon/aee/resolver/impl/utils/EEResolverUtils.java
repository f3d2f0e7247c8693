package com.amazon.aee.resolver.impl.utils;

import com.amazon.aee.resolver.impl.constants.MarketplaceConfig;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.platform.extension.weblab.Weblabs;

/**
 * Weblab checks of the export experience resolver.
 */
public final class EEResolverUtils {

    private EEResolverUtils() {
    }

    /**
     * A weblab gates a feature when it is in treatment T1, as the resolver's public utils read the
     * app defaulting weblabs.
     */
    public static boolean isWeblabEnabled(Integer weblabId) {
        return "T1".equals(Weblabs.getWeblab(weblabId).getTreatment());
    }

    /**
     * Whether the marketplace ships to the country of the customer's address as an export.
     */
    public static boolean isExportSupportedDestinationCountry(Marketplace marketplace, String countryCode) {
        return MarketplaceConfig.isAisSupportedDestinationCountry(marketplace, countryCode);
    }
}
