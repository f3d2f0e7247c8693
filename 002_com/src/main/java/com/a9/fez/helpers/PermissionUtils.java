/*
 * Builds the camera permission requests that the AR view and the virtual try-on pass to the
 * platform's permission service. Both use the same camera request name under different feature
 * names.
 */
package com.a9.fez.helpers;

import android.content.Context;

import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionService;
import com.amazon.platform.service.ShopKitProvider;

/**
 * The camera permission requests of the AR view and of the virtual try-on, each under its feature
 * of the permission manifest.
 */
public final class PermissionUtils {

    static final String AR_VIEW_FEATURE = "ar_view";
    static final String VTO_FEATURE = "virtual_try_on";
    static final String CAMERA_REQUEST = "camera_permission";

    private PermissionUtils() {
    }

    /**
     * Each call builds a new request bound to the given context.
     */
    public static PermissionRequest getARViewCameraPermissionRequest(Context context) {
        return new PermissionRequest(AR_VIEW_FEATURE, CAMERA_REQUEST, context);
    }

    public static PermissionRequest getVTOCameraPermissionRequest(Context context) {
        return new PermissionRequest(VTO_FEATURE, CAMERA_REQUEST, context);
    }

    /**
     * Looks up the permission service on each call and asks whether the try-on's camera request is
     * granted; the AR view's request is not consulted.
     */
    public static boolean isVTOCameraPermissionGranted(Context context) {
        return ShopKitProvider.getService(PermissionService.class).isGranted(getVTOCameraPermissionRequest(context));
    }
}
