package com.amazon.shopkit.service.localization.impl.preferences;

import android.net.Uri;

import com.amazon.internationalization.service.localization.preferences.InitialPreferencesProvider;
import com.amazon.internationalization.service.localizationconfiguration.LocalizationConfigurationService;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationsuggestion.LocalizationSuggestion;
import com.amazon.internationalization.service.localizationsuggestion.LocalizationSuggestionService;
import com.google.common.base.Preconditions;

import java.util.Locale;
import java.util.Set;

/**
 * An implementation of the {code InitialPreferencesProvider} which provides MShop
 * specific initial preferences, falling back to localization suggestions when the
 * preferences are otherwise empty/unset.
 */
public class MShopInitialPreferencesProvider implements InitialPreferencesProvider {
    private final LocalizationConfigurationService mLocalizationConfigurationService;
    private final LocalizationSuggestionService mLocalizationSuggestionService;
    private final MShopLocalizationPreferences mLocalizationPreferences;

    /**
     * Creates a {code MShopInitialPreferencesProvider}.
     *
     * @param localizationConfigurationService Service for accessing configuration details.
     * @param localizationSuggestionService Service for providing initial marketplace/locale
     *                                      suggestions.
     * @param localizationPreferences MShop shared preferences for accessing marketplace related.
     */
    public MShopInitialPreferencesProvider(final LocalizationConfigurationService localizationConfigurationService,
                                   final LocalizationSuggestionService localizationSuggestionService,
                                    final MShopLocalizationPreferences localizationPreferences) {
        Preconditions.checkArgument(localizationConfigurationService != null, "localizationConfigurationService cannot be null");
        Preconditions.checkArgument(localizationSuggestionService != null, "localizationSuggestionService cannot be null");
        Preconditions.checkArgument(localizationPreferences != null, "localizationPreferences cannot be null");

        mLocalizationConfigurationService = localizationConfigurationService;
        mLocalizationSuggestionService = localizationSuggestionService;
        mLocalizationPreferences = localizationPreferences;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Uses the suggested locale when no locale is stored for the marketplace or when the
     * suggestion service asks to override the current app locale.
     * </p>
     */
    @Override
    public Locale getInitialLocale(final Marketplace marketplace) {
        Locale initialLocale = mLocalizationPreferences.getLocalPreferredLocaleForMarketplace(marketplace);
        // The suggestion service is asked even when no locale is stored, so it must accept a null
        // current locale.
        boolean overrideCurrentAppLocale = mLocalizationSuggestionService.shouldOverrideCurrentAppLocale(marketplace, initialLocale);
        // In either case the suggested locale replaces the stored one, and the stored value is not
        // updated here.
        if (initialLocale == null || overrideCurrentAppLocale) {
            initialLocale = mLocalizationSuggestionService.getSuggestedLocale(marketplace);
        }

        return initialLocale;

    }

    /**
     * {@inheritDoc}
     * <p>
     * When no preference was already found, a high confidence suggestion is used directly.
     * Otherwise the user is flagged to choose a marketplace, the suggested values are stored
     * as picker page params and the default marketplace is returned.
     * </p>
     */
    @Override
    public Marketplace getInitialMarketplace() {
        Marketplace initialMarketplace = mLocalizationPreferences.getLocalPreferredMarketplace();
        // A stored preference wins and skips the suggestion service entirely. This includes the
        // fixed marketplace returned for the blenderspride flavor.
        if (initialMarketplace == null) {
            // no marketplace is set.
            LocalizationSuggestion localizationSuggestion = mLocalizationSuggestionService.getLocalizationSuggestion();

            if (!localizationSuggestion.isLowConfidenceSuggestion()) {
                // high confidence -  just set the marketplace based on the suggestion
                initialMarketplace = localizationSuggestion.getMarketplace();
            } else {
                // low confidence - need prompt for the marketplace to be picked.
                Marketplace suggestedMarketplace = localizationSuggestion.getMarketplace();
                // This sets the legacy "needToSelectLocale" flag to true. Nothing in this class
                // clears it.
                mLocalizationPreferences.setHelpUserChooseMarketplaceFlag();
                // set these to prepare them to appended to the picker page URL.

                String defaultMarketplaceDesignator = suggestedMarketplace.getDesignator();
                // The picker also gets the locale suggested for the suggested marketplace.
                Locale defaultLocale = mLocalizationSuggestionService.getSuggestedLocale(suggestedMarketplace);

                // getSuggestedLocale must not return null here, because toString is called on the
                // result. Example: designator "D1", locale en_US and no config domain give the
                // encoded query "defaultMarketplace=D1&defaultLocale=en_US".
                Uri.Builder queryParams = new Uri.Builder()
                        .appendQueryParameter("defaultMarketplace", defaultMarketplaceDesignator)
                        .appendQueryParameter("defaultLocale", defaultLocale.toString());
                // configDomain is appended only when the marketplace has one, so the picker has to
                // treat it as optional.
                if (suggestedMarketplace.getConfigDomain() != null) {
                    queryParams.appendQueryParameter("configDomain", suggestedMarketplace.getConfigDomain());
                }
                // getEncodedQuery returns the percent-encoded query without a leading '?'. That
                // string is stored ready to be appended to the picker page URL.
                mLocalizationPreferences.setPickerPageUrlParams(queryParams.build().getEncodedQuery());

                // use the default marketplace until one is picked.
                initialMarketplace = mLocalizationConfigurationService.getMarketplaceById("ATVPDKIKX0DER");
            }
        }
        // On the low-confidence path the fixed fallback is returned and no marketplace preference
        // is written. The suggested marketplace survives only in the picker params.
        return initialMarketplace;
    }

    @Override
    public Set<Marketplace> getSupportedMarketplaces() {
        // This delegates to the same service whose set MShopLocalizationPreferences received at
        // construction.
        return mLocalizationConfigurationService.getSupportedMarketplaces();
    }
}
