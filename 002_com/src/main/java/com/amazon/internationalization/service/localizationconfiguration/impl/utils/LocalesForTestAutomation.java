package com.amazon.internationalization.service.localizationconfiguration.impl.utils;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The locales test automation expects of the old app, which offered one locale in each marketplace.
 */
public final class LocalesForTestAutomation {

    private LocalesForTestAutomation() {
    }

    /**
     * @return the marketplace's first supported locale alone, or no locale when it supports none
     */
    public static Set<Locale> getTestLocalesForMarketplaceId(String obfuscatedId, Set<Locale> supportedLocales) {
        final Set<Locale> locales = new LinkedHashSet<Locale>();
        final Iterator<Locale> iterator = supportedLocales.iterator();
        if (iterator.hasNext()) {
            locales.add(iterator.next());
        }
        return locales;
    }
}
