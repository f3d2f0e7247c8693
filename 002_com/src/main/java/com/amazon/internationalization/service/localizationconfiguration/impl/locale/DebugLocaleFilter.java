/*
 * Chooses between two locale lists according to a debug preference. With the old-school flag set,
 * the supported locales and the id argument go to LocalesForTestAutomation, and its result is
 * returned as is. Otherwise every beta locale is added to the supported set, with no weblab check.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.locale;

import com.amazon.internationalization.service.localizationconfiguration.impl.utils.LocalesForTestAutomation;
import com.amazon.internationalization.service.localizationconfiguration.locale.BetaLocale;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilter;
import com.amazon.mShop.mozart.MozartDebugPreferences;
import com.amazon.mShop.mozart.MozartDebugSettings;
import com.google.common.base.Preconditions;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Implement a filter to work with the debug mode of this application.  This class customizes locale processing to use
 * old school or debugging locale lists depending on debug settings.
 */
public class DebugLocaleFilter implements LocaleFilter {
    private final MozartDebugPreferences mDebugPreferences;

    public DebugLocaleFilter(MozartDebugPreferences debugPreferences) {
        Preconditions.checkArgument(debugPreferences != null);
        mDebugPreferences = debugPreferences;
    }

    @Override
    public Set<Locale> getSupportedLocales(Set<Locale> supportedLocales, Set<BetaLocale> betaLocales,
            String obfuscatedId) {
        Set<Locale> filteredLocales;
        // The preference is read on each call, so changing it takes effect on the next lookup
        // without rebuilding the filter.
        if (mDebugPreferences.getBoolean(MozartDebugSettings.OLD_SCHOOL_LOCALES)) {
            filteredLocales = LocalesForTestAutomation.getTestLocalesForMarketplaceId(obfuscatedId, supportedLocales);
        } else {
            // The LinkedHashSet copy keeps the caller's set unchanged and keeps its order, with
            // beta locales appended and any duplicates of supported locales dropped.
            filteredLocales = new LinkedHashSet<>(supportedLocales);
            for (BetaLocale betaLocale : betaLocales) {
                filteredLocales.add(betaLocale.getLocale());
            }
        }
        return filteredLocales;
    }
}
