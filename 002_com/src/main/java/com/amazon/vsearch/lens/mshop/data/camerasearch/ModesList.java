package com.amazon.vsearch.lens.mshop.data.camerasearch;

import java.util.Map;

/**
 * The secondary modes of a camera search feature: a default bucket and one per locale designator.
 * Read by {@code ModesListAdaptor}.
 */
public class ModesList {

    private final MarketPlaceModeProperties mDefault;
    private final Map<String, MarketPlaceModeProperties> mSecondaryModesOrderLocaleMap;

    public ModesList(MarketPlaceModeProperties defaultModes,
                     Map<String, MarketPlaceModeProperties> secondaryModesOrderLocaleMap) {
        mDefault = defaultModes;
        mSecondaryModesOrderLocaleMap = secondaryModesOrderLocaleMap;
    }

    public MarketPlaceModeProperties getDefault() {
        return mDefault;
    }

    public Map<String, MarketPlaceModeProperties> getSecondaryModesOrderLocaleMap() {
        return mSecondaryModesOrderLocaleMap;
    }
}
