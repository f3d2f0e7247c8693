package com.amazon.internationalization.service.localization.preferences;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;
import java.util.Set;

/**
 * Chooses the marketplace and locale the app starts with, among the marketplaces it supports.
 */
public interface InitialPreferencesProvider {

    Marketplace getInitialMarketplace();

    Locale getInitialLocale(Marketplace marketplace);

    Set<Marketplace> getSupportedMarketplaces();
}
