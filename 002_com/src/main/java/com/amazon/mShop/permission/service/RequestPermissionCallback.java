package com.amazon.mShop.permission.service;

import java.util.Set;

/**
 * Told the outcome of a {@link RequestPermissionsRequest}, once.
 */
public interface RequestPermissionCallback {

    /**
     * Every requested permission is granted.
     */
    void onPermissionsGranted();

    /**
     * @param deniedPermissions the requested permissions that are not granted
     */
    void onPermissionsDenied(Set<String> deniedPermissions);
}
