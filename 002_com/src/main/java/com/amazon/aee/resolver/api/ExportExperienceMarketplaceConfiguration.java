package com.amazon.aee.resolver.api;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

/**
 * ShopKit service telling whether a marketplace offers the international shopping (AIS)
 * experience.
 */
public interface ExportExperienceMarketplaceConfiguration {

    Boolean isAisSupportedMarketplace(Marketplace marketplace);
}
