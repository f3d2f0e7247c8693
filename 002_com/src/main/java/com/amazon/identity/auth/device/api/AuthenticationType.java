package com.amazon.identity.auth.device.api;

/**
 * Stand-in for the sign-in service's kinds of request authentication.
 */
public enum AuthenticationType {
    OAuth
}
