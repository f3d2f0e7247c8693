package com.amazon.mShop.permission.v2;

import com.amazon.mShop.permission.v2.service.PermissionPrompt;
import com.amazon.mShop.permission.v2.service.PermissionRequest;
import com.amazon.mShop.permission.v2.service.PermissionService;

/**
 * The permission service as the app's own bridges (SMASH, SSNAP) use it.
 */
public interface PermissionServiceInternal extends PermissionService {

    /**
     * Same as {@link #requireForFeature(PermissionRequest)}, and records the time since
     * {@code requestStartTime} (from System.currentTimeMillis()) when the bridge got the request.
     */
    PermissionPrompt requireForFeature(PermissionRequest request, long requestStartTime);
}
