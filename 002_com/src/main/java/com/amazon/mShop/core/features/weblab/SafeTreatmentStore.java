package com.amazon.mShop.core.features.weblab;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Keeps the last treatment the app used for each weblab, so that after a crash the app can start
 * again with the treatments it last ran with.
 */
class SafeTreatmentStore {

    private static final String PREFERENCES_NAME = "com.amazon.mShop.weblabSafeTreatmentStore";

    private SharedPreferences getPreferences() {
        return ShopKitProvider.getService(ContextService.class).getAppContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return The treatment kept for the weblab, or the default if none is kept.
     */
    String getSafeTreatment(String weblabName, String defaultTreatment) {
        return getPreferences().getString(weblabName, defaultTreatment);
    }

    void putWeblabTreatment(String weblabName, String treatment) {
        getPreferences().edit().putString(weblabName, treatment).apply();
    }
}
