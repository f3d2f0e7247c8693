package com.amazon.identity.auth.device.api.authorization;

/**
 * Stand-in for the sign-in service's regions, each served by its own endpoints.
 */
public enum Region {
    NA,
    EU,
    FE
}
