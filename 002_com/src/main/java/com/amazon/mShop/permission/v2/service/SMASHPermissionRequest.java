package com.amazon.mShop.permission.v2.service;

import android.content.Context;

/**
 * A permission request that came from a web page through SMASH.
 */
public class SMASHPermissionRequest extends PermissionRequest {

    public SMASHPermissionRequest(final String featureId, final String requestId, final Context context) {
        super(featureId, requestId, context);
    }
}
