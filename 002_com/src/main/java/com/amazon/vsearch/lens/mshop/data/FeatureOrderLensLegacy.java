package com.amazon.vsearch.lens.mshop.data;

import java.util.List;
import java.util.Map;

/**
 * The secondary modes' order of the older lens, by locale designator, with a default order for
 * the others. Read by {@link FeatureOrderLensLegacyAdapter}.
 */
public class FeatureOrderLensLegacy {

    private final List<String> mDefaultOrder;
    private final Map<String, List<String>> mLocaleMap;

    public FeatureOrderLensLegacy(List<String> defaultOrder, Map<String, List<String>> localeMap) {
        mDefaultOrder = defaultOrder;
        mLocaleMap = localeMap;
    }

    /**
     * @return the order for the designator, else the default order
     */
    public List<String> getLegacyFeatureOrderLocaleMap(String localeDesignator) {
        final List<String> order = mLocaleMap.get(localeDesignator);
        return order != null ? order : mDefaultOrder;
    }
}
