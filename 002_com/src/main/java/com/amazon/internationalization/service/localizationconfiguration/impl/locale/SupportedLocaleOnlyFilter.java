package com.amazon.internationalization.service.localizationconfiguration.impl.locale;

import com.amazon.internationalization.service.localizationconfiguration.locale.BetaLocale;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilter;

import java.util.Locale;
import java.util.Set;

/**
 * This class implements a supported locale filter with no-op /identity semantics which just returns the given
 * supported locale list.
 */
public class SupportedLocaleOnlyFilter implements LocaleFilter {
    /**
     * Beta locales and the id are ignored. The same set instance is returned, so changing the
     * result changes the input.
     */
    @Override
    public Set<Locale> getSupportedLocales(Set<Locale> supportedLocales, Set<BetaLocale> betaLocales,
            String obfuscatedId) {
        return supportedLocales;
    }
}
