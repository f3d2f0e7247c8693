package com.amazon.mShop.permission.v2.service;

/**
 * The outcome of a permission request, as a whole or for one resource.
 */
public enum PermissionStatus {
    GRANTED,
    /** The customer declined the feature's own prompt. */
    FEATURE_DENIED,
    /** The customer declined the system's prompt. */
    SYSTEM_DENIED,
    /** The permission manifest could not be read. */
    MANIFEST_NOT_FOUND,
    /** The manifest has no metadata for the request. */
    METADATA_NOT_FOUND,
    /** The manifest does not list the feature. */
    FEATURE_NOT_FOUND,
    /** The request lists no resources. */
    RESOURCE_NOT_REGISTERED,
    /** The permission service failed. */
    PERMISSION_SERVICE_ERROR
}
