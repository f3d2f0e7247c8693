package com.amazon.android.address.lib.api;

/**
 * How a location request ended: with a position, or without one.
 */
public enum LocationStatus {
    SUCCESS,
    FAILURE
}
