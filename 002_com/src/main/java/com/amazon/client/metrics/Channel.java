package com.amazon.client.metrics;

/**
 * The channel a metric event is recorded on: with no customer data, tied to the customer, or kept
 * for the location service.
 */
public enum Channel {
    ANONYMOUS,
    NON_ANONYMOUS,
    LOCATION
}
