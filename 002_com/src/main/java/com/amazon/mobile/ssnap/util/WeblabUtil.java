package com.amazon.mobile.ssnap.util;

import com.amazon.mShop.weblab.RedstoneWeblabController;
import com.amazon.mShop.weblab.Weblab;
import com.amazon.platform.util.Log;
import com.google.common.base.Strings;

import javax.annotation.Nullable;

public class WeblabUtil {
    private static String TAG = WeblabUtil.class.getSimpleName();

    public static final String DEFAULT_TREATMENT = "C";

    /**
     * Fetches a {@link Weblab} by name
     *
     * If a weblab by the specific name supplied does not exist then null will be returned.
     *
     * @param weblabName a {@link String} representation of the weblab that you wish to fetch.
     * @return a {@link Weblab} instance or null if one does not exist
     */
    @Nullable
    public static Weblab getWeblabByName(final String weblabName) {
        if (Strings.isNullOrEmpty(weblabName)) {
            return null;
        }

        try {
            return Weblab.getWeblab(weblabName);
        } catch (final IllegalArgumentException | IllegalStateException e) {
            return null;
        }
    }

    /**
     * Falls back to control "C" for an empty name or an unregistered weblab. With recordTrigger
     * false the assignment is read without recording exposure.
     */
    public static String getTreatmentAssignmentForWeblab(final String weblabName, final boolean recordTrigger) {
        if (Strings.isNullOrEmpty(weblabName)) {
            return DEFAULT_TREATMENT;
        }

        try {
            RedstoneWeblabController redstoneWeblabController = RedstoneWeblabController.getInstance();
            if (recordTrigger) {
                return redstoneWeblabController.getWeblab(weblabName, DEFAULT_TREATMENT).getTreatmentAndRecordTrigger().getTreatment();
            } else {
                return redstoneWeblabController.getWeblab(weblabName, DEFAULT_TREATMENT).getTreatmentAssignment();
            }
        } catch (final IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "Error getting treatment assignment since weblab " + weblabName + " is not registered yet!", e);
            return DEFAULT_TREATMENT;
        }
    }

}
