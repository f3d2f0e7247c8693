package com.amazon.mShop.permission.service;

/**
 * How much a feature needs the permissions it asks for.
 */
public enum PermissionType {
    /**
     * The feature cannot work without the permissions.
     */
    REQUIRED,

    /**
     * The feature works without the permissions, with less to offer.
     */
    OPTIONAL
}
