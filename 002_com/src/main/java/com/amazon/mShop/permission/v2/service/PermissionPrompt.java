package com.amazon.mShop.permission.v2.service;

/**
 * The running answer to a {@link PermissionService#requireForFeature} call: callers register what
 * to do when the permissions are granted or denied, or read the outcome per resource.
 */
public interface PermissionPrompt {

    /** Runs once every permission of the request is granted. */
    interface OnGranted {
        void granted();
    }

    /** Runs once the request ends without all permissions. */
    interface OnDenied {
        void denied();
    }

    /**
     * Hears the outcome per resource.
     */
    interface OnDetailedResult {
        void completed(PermissionResult permissionResult);
    }

    /** Runs {@code onGranted} once every permission of the request is granted. */
    PermissionPrompt onPermissionGranted(OnGranted onGranted);

    /** Runs {@code onDenied} once the request ends without all permissions. */
    PermissionPrompt onPermissionDenied(OnDenied onDenied);

    /** Hands the outcome per resource to {@code onDetailedResult} once the request ends. */
    PermissionPrompt onDetailedResult(OnDetailedResult onDetailedResult);
}
