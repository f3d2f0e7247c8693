/*
 * Factory whose filters ignore the beta locales and the id argument and hand back the supported
 * set itself rather than a copy, so the caller sees the same instance.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.locale;

import com.amazon.internationalization.service.localizationconfiguration.locale.BetaLocale;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilter;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilterFactory;

import java.util.Locale;
import java.util.Set;

/**
 * This implementation just returns the given supported locales.
 */
public class IdentityLocaleFilterFactory implements LocaleFilterFactory {
    @Override
    public LocaleFilter obtain(Set<BetaLocale> betaLocales) {
        // A new anonymous filter is made on each call, and the betaLocales passed to obtain are
        // not kept by it.
        return new  LocaleFilter() {
            @Override
            public Set<Locale> getSupportedLocales(Set<Locale> supportedLocales, Set<BetaLocale> betaLocales,
                    String obfuscatedId) {
                return supportedLocales;
            }
        };
    }
}
