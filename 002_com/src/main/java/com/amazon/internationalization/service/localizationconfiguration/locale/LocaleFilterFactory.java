package com.amazon.internationalization.service.localizationconfiguration.locale;

import java.util.Set;

/**
 * Gives the filter that suits a marketplace's beta locales.
 */
public interface LocaleFilterFactory {

    LocaleFilter obtain(Set<BetaLocale> betaLocales);
}
