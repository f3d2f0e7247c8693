package com.amazon.internationalization.service.localization;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;

/**
 * Service for updating the localization preferences of the Application. This service will only manage
 * the {@link Marketplace} and {@link Locale} preference information. If needed to deal with your own
 * additional locale specific preferences, you can register an {@link UpdatingPreferencesObserver}
 * or an {@link UpdatedPreferencesObserver} with the update preferences event.
 */
public interface LocalizationService {

    /**
     * Returns the current locale of the application.
     * @return The current {@link Locale} of the application.
     */
    Locale getCurrentApplicationLocale();

    /**
     * Returns the current {@link Marketplace} of the application.
     * @return The current {@link Marketplace} of the application.
     */
    Marketplace getCurrentMarketplace();

    /**
     * Updates all of the preferences of the application. This means that the {@link Marketplace}
     * and {@link Locale} in the application will be updated. If you have additional notifications
     * that need to be sent out, this method will notify your {@link UpdatingPreferencesObserver}
     * and your {@link UpdatedPreferencesObserver} with a {
     * @link UpdatePreferencesEvent} during {@link UpdatingPreferencesObserver#onUpdatingPreferences(UpdatePreferencesEvent)}
     * and {@link UpdatedPreferencesObserver#onUpdatedPreferences(UpdatePreferencesEvent)}
     * @param updatePreferencesEvent The {@link UpdatePreferencesRequest} which includes
     *                               the {@link com.amazon.internationalization.service.localizationconfiguration.Marketplace}
     *                               and {@link Locale} to be updated.
     * @return True if the update request switched the {@link Locale}, false otherwise.
     */
    boolean updatePreferences(final UpdatePreferencesRequest updatePreferencesEvent);

    /**
     * Validates that the {@link Locale} is supported by the specified {@link Marketplace} and that
     * the {@link Marketplace} is supported by the Application. This validation makes assumptions
     * that we do not support a Locale that is not also supported by at least one of the supported
     * Marketplaces.
     *
     * @param marketplace The Marketplace associated with the Locale you would like to validate.
     * @param locale The {@link Locale} to validate.
     * @throws UnsupportedMarketplaceException if the Marketplace is not supported.
     * @throws UnsupportedLocaleException if the Locale is not supported by the Marketplace.
     */
    void validateMarketplaceAndLocaleSupported(Marketplace marketplace, Locale locale);
}
