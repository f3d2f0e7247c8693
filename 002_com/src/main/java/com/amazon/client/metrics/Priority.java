package com.amazon.client.metrics;

/**
 * How urgently a recorded metric event is to be sent.
 */
public enum Priority {
    NORMAL,
    HIGH,
    RESERVED_FOR_LOCATION_SERVICE,
    RESERVED_FOR_NON_ANONYMOUS_METRICS
}
