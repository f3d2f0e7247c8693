package com.amazon.internationalization.service.localization.locale;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads locales written as a language with an optional country, such as "fr", "en_US" or "en-US".
 */
public final class LocaleParser {

    private static final Pattern LOCALE = Pattern.compile("([a-zA-Z]{2,3})(?:[_-]([a-zA-Z]{2}|[0-9]{3}))?");

    private LocaleParser() {
    }

    /**
     * @return the locale the text names, or null when the text is null or not in that form
     */
    public static Locale parseLocale(final String text) {
        if (text == null) {
            return null;
        }
        final Matcher matcher = LOCALE.matcher(text.trim());
        if (!matcher.matches()) {
            return null;
        }
        final String country = matcher.group(2);
        return new Locale(matcher.group(1).toLowerCase(Locale.ROOT),
                country == null ? "" : country.toUpperCase(Locale.ROOT));
    }
}
