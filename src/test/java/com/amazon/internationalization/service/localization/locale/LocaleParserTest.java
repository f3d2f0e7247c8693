/*
 * Checks that parseLocale accepts a language alone, or a language and a country joined by
 * underscore or hyphen in either case ("fr-ca" gives CANADA_FRENCH), and returns null for a plain
 * word, a third part, or null.
 */
package com.amazon.internationalization.service.localization.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

public class LocaleParserTest {

    @Test
    public void readsLanguageWithOrWithoutCountryAndRefusesOtherText() {
        assertEquals(Locale.US, LocaleParser.parseLocale("en_US"));
        assertEquals(Locale.CANADA_FRENCH, LocaleParser.parseLocale("fr-ca"));
        assertEquals(new Locale("es"), LocaleParser.parseLocale("es"));
        assertNull(LocaleParser.parseLocale("english"));
        assertNull(LocaleParser.parseLocale("en_US_POSIX"));
        assertNull(LocaleParser.parseLocale(null));
    }
}
