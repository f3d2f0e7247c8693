package com.amazon.vsearch.lens.mshop.data;

import com.amazon.vsearch.lens.mshop.data.camerasearch.MarketPlaceModeProperties;

import java.util.Map;

/**
 * The order of the primary features: a "default" bucket and one per locale designator. Read by
 * {@link PrimaryFeatureOrderAdapter}.
 */
public class PrimaryFeatureOrder {

    private final MarketPlaceModeProperties mDefault;
    private final Map<String, MarketPlaceModeProperties> mPrimaryModesOrderLocaleMap;

    public PrimaryFeatureOrder(MarketPlaceModeProperties defaultOrder,
                               Map<String, MarketPlaceModeProperties> primaryModesOrderLocaleMap) {
        mDefault = defaultOrder;
        mPrimaryModesOrderLocaleMap = primaryModesOrderLocaleMap;
    }

    public MarketPlaceModeProperties getDefault() {
        return mDefault;
    }

    public Map<String, MarketPlaceModeProperties> getPrimaryModesOrderLocaleMap() {
        return mPrimaryModesOrderLocaleMap;
    }
}
