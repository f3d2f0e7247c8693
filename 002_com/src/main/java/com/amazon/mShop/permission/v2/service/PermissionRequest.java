package com.amazon.mShop.permission.v2.service;

import android.content.Context;

/**
 * A feature's request for the permissions that its manifest lists under one request id.
 */
public class PermissionRequest {

    private final String mFeatureId;
    private final String mRequestId;
    private final Context mContext;

    /**
     * @param featureId the feature asking, as its permission manifest names it
     * @param requestId the request of that feature ("camera_permission", ...)
     * @param context the screen that asks
     */
    public PermissionRequest(final String featureId, final String requestId, final Context context) {
        mFeatureId = featureId;
        mRequestId = requestId;
        mContext = context;
    }

    public String getFeatureId() {
        return mFeatureId;
    }

    public String getRequestId() {
        return mRequestId;
    }

    public Context getContext() {
        return mContext;
    }
}
