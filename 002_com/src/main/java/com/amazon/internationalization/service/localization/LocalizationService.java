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
     * Like {@link #updatePreferences}, for the international shopping marketplaces.
     */
    boolean updateAisPreferences(final UpdatePreferencesRequest updatePreferencesEvent);

    /**
     * Validates that the {@link Marketplace} is supported by the Application.
     *
     * @param marketplace The Marketplace to validate.
     * @throws UnsupportedMarketplaceException if the Marketplace is not supported.
     */
    void validateMarketplaceSupported(Marketplace marketplace);
}
