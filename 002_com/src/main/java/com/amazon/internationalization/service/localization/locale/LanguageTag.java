package com.amazon.internationalization.service.localization.locale;

import java.util.Locale;

/**
 * Writes locales the way the app stores and sends them.
 */
public final class LanguageTag {

    private LanguageTag() {
    }

    /**
     * @return the locale as language and country joined by "_", for example "en_US" or "fr" without a
     *         country; null for a null locale
     */
    public static String toLocaleString(Locale locale) {
        if (locale == null) {
            return null;
        }
        final String language = getBCP47Language(locale);
        final String country = locale.getCountry();
        return country.isEmpty() ? language : language + "_" + country;
    }

    /**
     * @return the locale's language subtag in its current form, for example "he" for the legacy "iw"
     */
    public static String getBCP47Language(Locale locale) {
        final String tag = locale.toLanguageTag();
        final int dash = tag.indexOf('-');
        return dash < 0 ? tag : tag.substring(0, dash);
    }
}
