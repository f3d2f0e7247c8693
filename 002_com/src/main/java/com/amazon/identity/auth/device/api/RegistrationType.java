package com.amazon.identity.auth.device.api;

/**
 * Stand-in for the sign-in service's ways to register an account without its sign-in pages.
 */
public enum RegistrationType {
    WITH_SSO_CODE
}
