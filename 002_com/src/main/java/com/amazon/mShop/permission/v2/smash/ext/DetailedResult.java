/*
 * Holds a request's resources split into a granted set and a denied set; the constructor stores
 * the given sets as they are, and the getters return those same objects.
 */
package com.amazon.mShop.permission.v2.smash.ext;

import com.amazon.mShop.permission.v2.service.PermissionResource;

import java.util.Set;

/**
 * The resources of a request split into granted and denied.
 */
class DetailedResult {
    private final Set<PermissionResource> mGranted;
    private final Set<PermissionResource> mDenied;

    DetailedResult(final Set<PermissionResource> granted, final Set<PermissionResource> denied) {
        mGranted = granted;
        mDenied = denied;
    }

    Set<PermissionResource> getGranted() {
        return mGranted;
    }

    Set<PermissionResource> getDenied() {
        return mDenied;
    }
}
