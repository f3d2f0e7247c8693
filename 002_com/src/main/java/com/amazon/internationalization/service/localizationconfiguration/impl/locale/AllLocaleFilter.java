/*
 * Merges the supported locales with the locales of the beta entries into one ordered set.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.locale;

import com.amazon.internationalization.service.localizationconfiguration.locale.BetaLocale;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilter;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Implementation of LocaleFilter that just returns an aggregate set consisting of
 * supported and beta locales.
 */
public class AllLocaleFilter implements LocaleFilter {

    @Override
    public Set<Locale> getSupportedLocales(
          final Set<Locale> supportedLocales,
          final Set<BetaLocale> betaLocales,
          final String obfuscatedId) {

        // Copying into a new LinkedHashSet leaves the caller's set unchanged and keeps its
        // iteration order; a null set throws NullPointerException.
        final LinkedHashSet<Locale> filteredLocales = new LinkedHashSet<Locale>(supportedLocales);
        for (BetaLocale betaLocale : betaLocales) {
            // A beta locale that is already supported is not added twice, and new ones are
            // appended after the supported locales.
            filteredLocales.add(betaLocale.getLocale());
        }
        return filteredLocales;
    }
}
