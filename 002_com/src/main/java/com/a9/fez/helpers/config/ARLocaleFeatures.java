package com.a9.fez.helpers.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Which AR view features each locale supports, as read from the AR view config; answers for the
 * app's own locale.
 */
public class ARLocaleFeatures {

    private final String mAppLocale;
    private final Map<String, Map<String, Boolean>> mFeaturesByLocale = new HashMap<>();

    /**
     * @param appLocale the two letter country code of the app's marketplace, i.e. US or GB.
     */
    public ARLocaleFeatures(String appLocale) {
        mAppLocale = appLocale;
    }

    public void addFeatureToLocale(String locale, String feature, Boolean isSupported) {
        Map<String, Boolean> features = mFeaturesByLocale.get(locale);
        if (features == null) {
            features = new HashMap<>();
            mFeaturesByLocale.put(locale, features);
        }
        features.put(feature, isSupported);
    }

    public boolean isEmpty() {
        return mFeaturesByLocale.isEmpty();
    }

    /**
     * A feature that the config doesn't name for the app's locale is not supported.
     */
    public boolean isFeatureSupportedInLocale(String feature) {
        Map<String, Boolean> features = mFeaturesByLocale.get(mAppLocale);
        return features != null && Boolean.TRUE.equals(features.get(feature));
    }
}
