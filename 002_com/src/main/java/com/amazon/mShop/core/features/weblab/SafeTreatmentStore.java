package com.amazon.mShop.core.features.weblab;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazon.core.services.context.ContextService;
import com.amazon.platform.service.ShopKitProvider;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the treatments the app used for each weblab in this session, and saves them as the safe
 * state once the session has run without a crash, so that after a crash the app can start again
 * with the treatments it last ran with.
 */
class SafeTreatmentStore {

    private static final String PREFERENCES_NAME = "com.amazon.mShop.weblabSafeTreatmentStore";

    private final Map<String, String> mSessionTreatments = new ConcurrentHashMap<>();

    private SharedPreferences getPreferences() {
        return ShopKitProvider.getService(ContextService.class).getAppContext()
                .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return The treatment kept in the safe state for the weblab, or the default if none is kept.
     */
    String getSafeTreatment(String weblabName, String defaultTreatment) {
        return getPreferences().getString(weblabName, defaultTreatment);
    }

    void putWeblabTreatment(String weblabName, String treatment) {
        mSessionTreatments.put(weblabName, treatment);
    }

    /**
     * Saves the treatments used in this session as the safe state.
     */
    void saveSafeState() {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (Map.Entry<String, String> treatment : mSessionTreatments.entrySet()) {
            editor.putString(treatment.getKey(), treatment.getValue());
        }
        editor.apply();
    }
}
