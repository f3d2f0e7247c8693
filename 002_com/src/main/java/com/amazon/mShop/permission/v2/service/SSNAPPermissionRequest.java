package com.amazon.mShop.permission.v2.service;

import android.content.Context;

/**
 * A permission request that came from an SSNAP (React Native) feature.
 */
public class SSNAPPermissionRequest extends PermissionRequest {

    public SSNAPPermissionRequest(final String featureId, final String requestId, final Context context) {
        super(featureId, requestId, context);
    }
}
