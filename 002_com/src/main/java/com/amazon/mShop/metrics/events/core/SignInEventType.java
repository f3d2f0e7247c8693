package com.amazon.mShop.metrics.events.core;

/**
 * The type that a Nexus sign in event records.
 */
public enum SignInEventType {
    /** The customer has signed in. */
    SIGN_IN,

    /** The customer has signed out. */
    SIGN_OUT
}
