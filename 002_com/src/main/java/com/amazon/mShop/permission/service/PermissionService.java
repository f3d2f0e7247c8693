package com.amazon.mShop.permission.service;

/**
 * Asks the user for Android permissions on behalf of a feature, explaining them with the
 * request's interstitials.
 */
public interface PermissionService {

    /**
     * Asks for the request's permissions; the request's callback is told the outcome.
     */
    void requestPermissions(RequestPermissionsRequest request);
}
