package com.amazon.mshop.business.localization.api;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;

/**
 * The business app's choice of marketplace, an optional service.
 */
public interface BusinessLocalizationService {

    /**
     * @return the business marketplace for a device of the given country and locale
     */
    Marketplace suggestABMarketplace(String deviceCountry, Locale deviceLocale);
}
