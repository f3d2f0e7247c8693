package com.amazon.internationalization.service.localizationconfiguration.impl.marketplace;

import com.amazon.internationalization.service.localizationconfiguration.Marketplace;
import com.amazon.internationalization.service.localizationconfiguration.impl.locale.DebugLocaleFilter;
import com.amazon.mShop.mozart.DebugMarketplace;
import com.amazon.mShop.mozart.MozartDebugPreferences;
import com.google.common.base.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements a guava Function to transform marketplaces to a debug version.
 */
public class DebugMarketplaceTransform implements Function<Marketplace, Marketplace> {
    /**
     * MozartDebugPreferences passed to the created debug marketplaces.
     */
    private final MozartDebugPreferences mDebugPreferences;

    /**
     * Map of transformed marketplaces to avoid creating new DebugMarketplace objects for each call
     * to apply.
     */
    private final Map<Marketplace, Marketplace> mTransformedMarketplaces;

    /**
     * Locale filter of debug builds. The debug marketplaces do not take it: their locales already pass
     * through it by way of their locale filter factory.
     */
    private final DebugLocaleFilter mLocaleFilter;

    /**
     * Constructor.
     *
     * @param debugPreferences MozartDebugPreferences passed to the created debug marketplaces.
     * @param localeFilter The DebugLocaleFilter instance to be used when creating marketplace
     * delegates.
     */
    public DebugMarketplaceTransform(final MozartDebugPreferences debugPreferences,
            final DebugLocaleFilter localeFilter) {
        mDebugPreferences = debugPreferences;
        // Keys are matched by Marketplace equals and hashCode. Entries are never removed, so every
        // distinct input stays referenced for the lifetime of this transform.
        mTransformedMarketplaces = new HashMap<Marketplace, Marketplace>();
        mLocaleFilter = localeFilter;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.google.common.base.Function#apply(java.lang.Object)
     */
    @Override
    public Marketplace apply(final Marketplace input) {
        Marketplace transformed = mTransformedMarketplaces.get(input);

        // Only the first call for a given marketplace creates a wrapper. Later calls return that
        // same DebugMarketplace, so repeated transforms yield identical instances.
        if (transformed == null) {
            transformed = new DebugMarketplace(input, mDebugPreferences);
            mTransformedMarketplaces.put(input, transformed);
        }

        return transformed;
    }
}
