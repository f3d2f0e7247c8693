package com.amazon.vsearch.lens.mshop.data;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Locale;

/**
 * The lens configuration as Gson reads it: the order of the primary features, each feature's
 * properties by feature name, and the legacy order of the secondary modes. The locale is the
 * application locale at the time of parsing; it is not read from the JSON.
 */
public class LensConfig {

    @SerializedName("feature_order")
    PrimaryFeatureOrder featureOrder;

    @SerializedName("features")
    HashMap<String, Feature> featureList;

    @SerializedName("feature_order_lens_legacy")
    FeatureOrderLensLegacy featureOrderLensLegacy;

    private transient Locale currentLocale;

    public PrimaryFeatureOrder getFeatureOrder() {
        return featureOrder;
    }

    public HashMap<String, Feature> getFeatureList() {
        return featureList;
    }

    public FeatureOrderLensLegacy getFeatureOrderLensLegacy() {
        return featureOrderLensLegacy;
    }

    public Locale getCurrentLocale() {
        return currentLocale;
    }

    public void setCurrentLocale(Locale currentLocale) {
        this.currentLocale = currentLocale;
    }
}
