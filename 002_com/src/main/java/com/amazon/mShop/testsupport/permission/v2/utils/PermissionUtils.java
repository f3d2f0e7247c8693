package com.amazon.mShop.testsupport.permission.v2.utils;

import com.amazon.mShop.permission.v2.service.PermissionRequest;

/**
 * Keys under which the permission service stores a request's state.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * @return "featureId:requestId", e.g. "camera:scan"
     */
    public static String getKeyString(final PermissionRequest request) {
        return request.getFeatureId() + ":" + request.getRequestId();
    }
}
