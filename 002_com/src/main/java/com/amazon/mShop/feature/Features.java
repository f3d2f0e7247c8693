package com.amazon.mShop.feature;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The state of the app's server-side features. A feature is a weblab of the same name: its state
 * is the treatment the weblab service serves for it, read without a trigger.
 */
public final class Features {

    private static final String DEFAULT_TREATMENT = "C";

    private static final Features INSTANCE = new Features();

    private Features() {
    }

    public static Features getInstance() {
        return INSTANCE;
    }

    /**
     * @return the treatment of the feature, "C" (control) when the weblab service has none for it
     */
    public String getFeatureState(final String featureName) {
        return ShopKitProvider.getService(WeblabService.class)
                .getTreatmentWithoutTrigger(featureName, DEFAULT_TREATMENT);
    }
}
