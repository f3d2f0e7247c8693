package com.amazon.minerva.client.common.api;

/*
 * Stand-in for the Minerva metrics client library (not served by any registry here).
 */

/**
 * Features that versions of the library added.
 */
public enum MinervaVersion {
    BASE,
    RECORD_CALLBACK,
    ADDITIONAL_PREDEFINEDS_SET_1
}
