/*
 * Picks the filter for a set of beta locales. Debug builds always get the debug filter. Otherwise
 * a non-empty set registers each locale's weblab with the shared manager and gets the beta filter,
 * and an empty set gets the filter that returns the supported locales unchanged. All three filters
 * are built once and shared.
 */
package com.amazon.internationalization.service.localizationconfiguration.impl.locale;

import com.amazon.internationalization.service.localizationconfiguration.impl.weblab.WeblabManager;
import com.amazon.internationalization.service.localizationconfiguration.locale.BetaLocale;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilter;
import com.amazon.internationalization.service.localizationconfiguration.locale.LocaleFilterFactory;
import com.amazon.mShop.mozart.MozartDebugPreferences;
import com.google.common.base.Preconditions;

import java.util.Set;

public class LocaleFilterFactoryImpl implements LocaleFilterFactory {
    private final boolean mIsDebug;
    private final WeblabManager mWeblabManager;
    private final LocaleFilter mDebugFilter;
    private final LocaleFilter mBetaFilter;
    private final LocaleFilter mSupportedOnlyFilter;

    public LocaleFilterFactoryImpl(WeblabManager weblabManager, MozartDebugPreferences debugPrefs) {
        Preconditions.checkArgument(weblabManager != null);
        Preconditions.checkArgument(debugPrefs != null);
        // The debug flag is read only here, so a later change is not seen by this factory.
        mIsDebug = debugPrefs.isDebugApp();
        mWeblabManager = weblabManager;
        mDebugFilter = new DebugLocaleFilter(debugPrefs);
        mBetaFilter = new BetaLocaleFilter(weblabManager);
        mSupportedOnlyFilter = new SupportedLocaleOnlyFilter();
    }

    @Override
    public LocaleFilter obtain(Set<BetaLocale> betaLocales) {
        Preconditions.checkArgument(betaLocales != null);
        LocaleFilter filter = mSupportedOnlyFilter;
        if (mIsDebug) {
            filter = mDebugFilter;
        } else if (betaLocales.size() > 0) {
            for (BetaLocale locale : betaLocales) {
                // Registration comes before the beta filter is returned, so its treatment lookups
                // find their weblabs already registered; debug builds register none.
                mWeblabManager.registerWeblab(locale.getWeblabName());
            }
            filter = mBetaFilter;
        }
        return filter;
    }
}
