package com.amazon.mShop.feature;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Posts the triggers of features (weblabs of the same name, see {@link Features}), which count the
 * customer into the feature's experiment.
 */
public final class WeblabCsmUtils {

    private WeblabCsmUtils() {
    }

    public static void postFeatureTrigger(final String featureName) {
        ShopKitProvider.getService(WeblabService.class).getTreatmentWithTrigger(featureName, "C");
    }
}
