/*
 * Answers the AIS marketplace and destination-country questions by delegating each method to the
 * matching static method of MarketplaceConfig. Each check comes in two overloads, one taking a
 * Marketplace and one taking a designator string.
 */
package com.amazon.aee.resolver.impl;

import androidx.annotation.Keep;

import com.amazon.aee.resolver.api.ExportExperienceMarketplaceConfiguration;
import com.amazon.aee.resolver.impl.constants.MarketplaceConfig;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

@Keep
public class ExportExperienceMarketplaceConfigurationImpl implements ExportExperienceMarketplaceConfiguration {

    @Override
    public Boolean isAisSupportedMarketplace(Marketplace marketplace) {
        return MarketplaceConfig.isAisSupportedMarketplace(marketplace);
    }

    public Boolean isAisSupportedMarketplace(String marketplaceDesignator) {
        return MarketplaceConfig.isAisSupportedMarketplace(marketplaceDesignator);
    }

    public Boolean isAisSupportedDestinationCountry(Marketplace marketplace, String nextCountryCode) {
        return MarketplaceConfig.isAisSupportedDestinationCountry(marketplace, nextCountryCode);
    }

    public Boolean isAisSupportedDestinationCountry(String marketplaceDesignator, String nextCountryCode) {
        return MarketplaceConfig.isAisSupportedDestinationCountry(marketplaceDesignator, nextCountryCode);
    }

}
