package com.amazon.internationalization.service.localizationconfiguration;

import java.util.Locale;
import java.util.Set;

/**
 * All the Marketplace configuration data is made available from this class.
 */
public interface Marketplace {
  /**
   * Get the obfuscated id of the Marketplace.
   *
   * @return the obfuscated id of the Marketplace.
   */
  String getObfuscatedId();

  /**
   * Get the name of the Marketplace.
   *
   * @return the name of the Marketplace.
   */
  String getMarketplaceName();

  /**
   * Get the backend deployment domain name.
   *
   * @return the domain.
   */
  String getDomain();

  /**
   * Get the host for secure web view.
   *
   * @return the host.
   */
  String getSecureWebViewHost();

  /**
   * Get the designator.
   *
   * @return the designator.
   */
  String getDesignator();

  /**
   * Get the supported Locales.
   *
   * @return the supported Locales.
   */
  Set<Locale> getSupportedLocales();

  /**
   * Get the country name.
   *
   * @return the country name.
   */
  String getCountryName();

  /**
   * Get the configDomain.
   *
   * @return the configDomain.
   */
  String getConfigDomain();

  /**
   * Get the languageCodeCookieName.
   *
   * @return the languageCodeCookieName.
   */
  String getLanguageCodeCookieName();

  /**
   * Get the primaryLocale.
   *
   * @return the primaryLocale.
   */
  Locale getPrimaryLocale();

  /**
   * Check if the marketplace is an international store.
   *
   * @return true if the store is international.
   */
  Boolean isInternationalStore();

  /**
   * Get weblab name for the beta marketplaces
   * @return the weblab name if the marketplace is a BetaMarketplace, null otherwise
   */
  String getBetaMarketplaceWeblab();

  /**
   * @return true when the marketplace is configured but not offered
   */
  boolean notSupported();

  /**
   * @return the supported locales without the beta ones
   */
  Set<Locale> getNonBetaLocales();

  /**
   * @return the locales offered by weblab only
   */
  Set<Locale> getBetaLocales();

  /**
   * @return the locales offered to international shoppers
   */
  Set<Locale> getAisSupportedLocales();

  /**
   * @return the international shoppers' locales without the beta ones
   */
  Set<Locale> getAisNonBetaLocales();

  /**
   * @return the international shoppers' locales offered by weblab only
   */
  Set<Locale> getAisBetaLocales();

  /**
   * @return true when the first start ignores the device's language for this marketplace
   */
  boolean isBypassDeviceLanguageCheckOnFirstStartUp();
}
