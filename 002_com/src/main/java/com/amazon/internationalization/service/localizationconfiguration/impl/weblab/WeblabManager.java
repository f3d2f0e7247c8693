package com.amazon.internationalization.service.localizationconfiguration.impl.weblab;

import android.text.TextUtils;

import com.amazon.mShop.weblab.RedstoneWeblabController;

/**
 * Registers the weblabs that gate marketplaces and locales, and reads their treatments, recording a
 * trigger. A weblab that cannot be read yet falls back to its last stored treatment.
 */
public class WeblabManager {

    static final String DEFAULT_TREATMENT = "C";

    private final WeblabSharedPreferencesUtils mPreferences;
    private final RedstoneWeblabController mController;

    public WeblabManager(final WeblabSharedPreferencesUtils preferences, final RedstoneWeblabController controller) {
        mPreferences = preferences;
        mController = controller;
    }

    /**
     * Registers the weblab with its default treatment; an empty name is ignored.
     */
    public void registerWeblab(final String weblabName) {
        if (!TextUtils.isEmpty(weblabName)) {
            mController.addWeblab(weblabName, DEFAULT_TREATMENT);
        }
    }

    /**
     * @return the weblab's treatment, or null for an empty name or a weblab never read before the client was up
     */
    public String recordAndGetTreatmentByName(final String weblabName) {
        if (TextUtils.isEmpty(weblabName)) {
            return null;
        }
        try {
            final String treatment =
                    mController.getWeblab(weblabName, DEFAULT_TREATMENT).getTreatmentAndRecordTrigger().getTreatment();
            mPreferences.saveTreatment(weblabName, treatment);
            return treatment;
        } catch (RuntimeException e) {
            return mPreferences.getTreatment(weblabName);
        }
    }
}
