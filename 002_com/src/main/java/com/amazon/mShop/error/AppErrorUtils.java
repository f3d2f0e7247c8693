/*
 * Static helpers for app error reporting, each gated on a weblab treatment. One asks the
 * permission service for the location permission, and the other reports the scrub flag. Both look
 * up their services through ShopKitProvider on every call, so nothing is cached between calls.
 */
package com.amazon.mShop.error;

import android.content.Context;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.android.lib.R;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.platform.extension.weblab.Weblabs;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Using a single class for errorreporting shopkit
 */
public class AppErrorUtils {

    /**
     * The private constructor keeps the class static-only.
     */
    private AppErrorUtils() {}

    public static final String TEAM_ID = "app-error-logging";

    /**
     * The feature ID and request ID together form the PermissionRequest built in
     * requestPermission.
     */
    public static final String PERMISSION_FEATURE_ID = "app-error-logging";
    public static final String PERMISSION_REQUEST_ID = "location_permission";

    /*
     * Requests the location permission when the migration weblab is in treatment T1.
     */
    public static void requestPermission(final Context mContext) {
        if ("T1".equalsIgnoreCase(Weblabs.getWeblab(R.id.APP_ERROR_PERMISSION_MIGRATION).getTreatment())) {
            ShopKitProvider.getService(PermissionService.class).requireForFeature(
                    new PermissionRequest(PERMISSION_FEATURE_ID, PERMISSION_REQUEST_ID,
                    mContext));
        }
    }

    public static boolean isScrubEnable() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        // The comparison is case-sensitive, so only an exact "T1" yields true, while
        // requestPermission accepts any case.
        boolean disableScrub = "T1".equals(weblabService
                .getWeblab("MSHOP_286655", "C").triggerAndGetTreatment());
        return disableScrub;
    }
}
