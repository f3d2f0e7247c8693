package com.amazon.internationalization.service.localization.locale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks, for a requested language, the best of a list of supported locales: the locale itself when
 * it is supported, else for a language alone (such as "fr") the first supported locale of that
 * language, else the default locale.
 */
public class LocaleMatcher {

    private final List<Locale> mSupportedLocales;

    private final Locale mDefaultLocale;

    /**
     * @param supportedLocales the locales to choose from, in order of preference
     * @param defaultLocale    the locale when none fits, may be null
     */
    public LocaleMatcher(final List<Locale> supportedLocales, final Locale defaultLocale) {
        mSupportedLocales = new ArrayList<>(supportedLocales);
        mDefaultLocale = defaultLocale;
    }

    /**
     * @param language a language with an optional country, such as "fr", "en_US" or "en-US"
     * @return the supported locale that fits, or the default locale
     */
    public Locale match(final String language) {
        final Locale requested = LocaleParser.parseLocale(language);
        if (requested == null) {
            return mDefaultLocale;
        }
        if (mSupportedLocales.contains(requested)) {
            return requested;
        }
        if (requested.getCountry().isEmpty()) {
            for (final Locale supported : mSupportedLocales) {
                if (supported.getLanguage().equals(requested.getLanguage())) {
                    return supported;
                }
            }
        }
        return mDefaultLocale;
    }
}
