package com.amazon.internationalization.service.localization.preferences;

import android.content.SharedPreferences;

import com.amazon.internationalization.service.localization.locale.LanguageTag;
import com.amazon.internationalization.service.localizationconfiguration.Marketplace;

import java.util.Locale;
import java.util.Set;

/**
 * The customer's stored marketplace, the locale they chose for each marketplace, and the flags of the
 * marketplace picker.
 */
public abstract class LocalizationPreferences {

    static final String MARKETPLACE_ID_KEY = "preferredMarketplaceId";
    static final String INTERNATIONAL_SHOPPING_KEY = "preferredMarketplaceIsInternational";
    static final String LOCALE_KEY = "preferredLocale";
    static final String LOCALE_FOR_MARKETPLACE_KEY_PREFIX = "preferredLocale_";
    static final String HELP_USER_CHOOSE_MARKETPLACE_KEY = "needToSelectLocale";
    static final String PICKER_PAGE_URL_PARAMS_KEY = "pickerPageUrlParams";

    private final SharedPreferences mPreferences;
    private final Set<Marketplace> mSupportedMarketplaces;

    protected LocalizationPreferences(final LocalizationDataStore dataStore, final Set<Marketplace> supportedMarketplaces) {
        mPreferences = dataStore.preferences();
        mSupportedMarketplaces = supportedMarketplaces;
    }

    /**
     * @return the stored marketplace, or null when none is stored or it is no longer supported
     */
    public Marketplace getLocalPreferredMarketplace() {
        final String obfuscatedId = getLocalPreferredMarketplaceId();
        for (final Marketplace marketplace : mSupportedMarketplaces) {
            if (marketplace.getObfuscatedId().equals(obfuscatedId)) {
                return marketplace;
            }
        }
        return null;
    }

    protected String getLocalPreferredMarketplaceId() {
        return mPreferences.getString(MARKETPLACE_ID_KEY, null);
    }

    /**
     * @return whether the stored marketplace of this id is an international shopping one
     */
    protected boolean isLocalPreferredInternationalShopping(final String obfuscatedId) {
        return obfuscatedId != null && obfuscatedId.equals(getLocalPreferredMarketplaceId())
                && mPreferences.getBoolean(INTERNATIONAL_SHOPPING_KEY, false);
    }

    /**
     * @return the last stored locale, whatever its marketplace, or null
     */
    public Locale getLocalPreferredLocale() {
        return toLocale(mPreferences.getString(LOCALE_KEY, null));
    }

    /**
     * @return the locale last chosen for this marketplace, or null
     */
    public Locale getLocalPreferredLocaleForMarketplace(final Marketplace marketplace) {
        return toLocale(mPreferences.getString(LOCALE_FOR_MARKETPLACE_KEY_PREFIX + marketplace.getObfuscatedId(), null));
    }

    /**
     * Stores the marketplace as the customer's, and the locale as theirs for it.
     */
    public void setPreferences(final Marketplace marketplace, final Locale locale) {
        final String localeString = LanguageTag.toLocaleString(locale);
        mPreferences.edit()
                .putString(MARKETPLACE_ID_KEY, marketplace.getObfuscatedId())
                .putBoolean(INTERNATIONAL_SHOPPING_KEY, Boolean.TRUE.equals(marketplace.isInternationalStore()))
                .putString(LOCALE_KEY, localeString)
                .putString(LOCALE_FOR_MARKETPLACE_KEY_PREFIX + marketplace.getObfuscatedId(), localeString)
                .apply();
    }

    /**
     * Stores the locale the customer chose in the marketplace, which becomes their marketplace.
     */
    public void setLocalePreference(final Marketplace marketplace, final Locale locale) {
        setPreferences(marketplace, locale);
    }

    public void clearPreferences() {
        mPreferences.edit()
                .remove(MARKETPLACE_ID_KEY)
                .remove(INTERNATIONAL_SHOPPING_KEY)
                .remove(LOCALE_KEY)
                .apply();
    }

    /**
     * Marks that the customer is to be asked to pick their marketplace.
     */
    public void setHelpUserChooseMarketplaceFlag() {
        mPreferences.edit().putBoolean(HELP_USER_CHOOSE_MARKETPLACE_KEY, true).apply();
    }

    /**
     * Keeps the query, without its "?", that the marketplace picker page is opened with.
     */
    public void setPickerPageUrlParams(final String encodedQuery) {
        mPreferences.edit().putString(PICKER_PAGE_URL_PARAMS_KEY, encodedQuery).apply();
    }

    private static Locale toLocale(final String localeString) {
        if (localeString == null || localeString.isEmpty()) {
            return null;
        }
        final String[] parts = localeString.split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
