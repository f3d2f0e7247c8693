package com.amazon.mShop.permission.v2.service;

/**
 * The outcome of a permission request for each resource it asked for.
 */
public interface PermissionResult {

    /** @return the status of {@code resource}, or null when the request did not ask for it */
    PermissionStatus getStatus(PermissionResource resource);
}
