package com.amazon.internationalization.service.localizationconfiguration;

import com.amazon.internationalization.service.localizationconfiguration.exception.MarketplaceNotFoundException;
import com.amazon.internationalization.service.localizationconfiguration.suggestion.SuggestionRulesCollection;

import java.util.Set;

/**
 * Read localization configuration.
 */
public interface LocalizationConfigurationService {
  /**
   * Get all supported Marketplaces
   *
   * @return all supported Marketplaces
   */
  Set<Marketplace> getSupportedMarketplaces();

  /**
   * Get the Marketplace specified by the given obfuscated ID with default isInternationalShopping
   * value of false.
   *
   * @param obfuscatedMarketplaceId the obfuscated ID of the Marketplace.
   * @return the corresponding Marketplace configuration
   * @throws MarketplaceNotFoundException if no matching Marketplace is configured
   */
  Marketplace getMarketplaceById(String obfuscatedMarketplaceId)
      throws MarketplaceNotFoundException;

  /**
   * Get the Marketplace specified by the given obfuscated ID and isInternationalShopping value
   *
   * @param obfuscatedMarketplaceId the obfuscated ID of the Marketplace.
   * @param isInternationalShopping international shopping value
   * @return the corresponding Marketplace configuration
   * @throws MarketplaceNotFoundException if no matching Marketplace is configured
   */
  Marketplace getMarketplaceById(String obfuscatedMarketplaceId, boolean isInternationalShopping)
      throws MarketplaceNotFoundException;

  /**
   * Get the suggestion rules
   *
   * @return the suggestion rules collection
   */
  SuggestionRulesCollection getSuggestionRulesCollection();
}
