/*
 * Builds the locale set for the caller by copying the supported locales and adding each beta
 * locale whose weblab returns the treatment "T1". The weblab manager is asked once per beta
 * locale, and that call also records the lookup.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.locale;

import com.amazon.internationalization.service.localizationconfiguration.impl.weblab.WeblabManager;
import com.amazon.internationalization.service.localizationconfiguration.locale.BetaLocale;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilter;
import com.google.common.base.Preconditions;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Implement a filter to evaluate a weblab treatment and conditionally provide beta locales to the caller.
 */
public class BetaLocaleFilter implements LocaleFilter {
    private final WeblabManager mManager;

    public BetaLocaleFilter(WeblabManager manager) {
        Preconditions.checkArgument(manager != null);
        mManager = manager;
    }

    @Override
    public Set<Locale> getSupportedLocales(Set<Locale> supportedLocales, Set<BetaLocale> betaLocales,
            String obfuscatedId) {
        // The LinkedHashSet copy leaves the caller's set untouched and keeps its order, with
        // accepted beta locales appended and already supported ones not duplicated.
        Set<Locale> filteredLocales = new LinkedHashSet<>(supportedLocales);
        for (BetaLocale betaLocale : betaLocales) {
            // Any other result, including null, leaves the locale out.
            if (TREATMENT_STRING.equals(mManager.recordAndGetTreatmentByName(betaLocale.getWeblabName()))) {
                filteredLocales.add(betaLocale.getLocale());
            }
        }
        return filteredLocales;
    }

    private static final String TREATMENT_STRING = "T1";
}
