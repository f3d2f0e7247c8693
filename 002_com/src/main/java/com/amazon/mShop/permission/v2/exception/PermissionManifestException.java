package com.amazon.mShop.permission.v2.exception;

import com.amazon.mShop.permission.v2.service.PermissionStatus;

/**
 * Thrown when a request cannot be matched to the permission manifest; the status tells callers
 * why (feature, request or metadata not found, no resources registered).
 */
public class PermissionManifestException extends Exception {
    private final PermissionStatus mPermissionStatus;

    public PermissionManifestException(final String message, final PermissionStatus permissionStatus) {
        super(message);
        mPermissionStatus = permissionStatus;
    }

    public PermissionStatus getPermissionStatus() {
        return mPermissionStatus;
    }
}
