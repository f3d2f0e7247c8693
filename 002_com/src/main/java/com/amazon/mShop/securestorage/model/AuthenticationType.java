package com.amazon.mShop.securestorage.model;

/**
 * The authentication that the use of a feature's key needs.
 */
public enum AuthenticationType {
    NONE
}
