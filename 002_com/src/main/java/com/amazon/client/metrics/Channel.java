package com.amazon.client.metrics;

/**
 * The channel a metric event is recorded on: with no customer data, or tied to the customer.
 */
public enum Channel {
    ANONYMOUS,
    NON_ANONYMOUS
}
