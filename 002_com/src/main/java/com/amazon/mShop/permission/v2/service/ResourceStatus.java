package com.amazon.mShop.permission.v2.service;

/**
 * The system's state of one permission resource.
 */
public enum ResourceStatus {
    GRANTED,
    DENIED,
    /** Denied, and the system no longer asks. */
    NEVER_ASK_AGAIN
}
