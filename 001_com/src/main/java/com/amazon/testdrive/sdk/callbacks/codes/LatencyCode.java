package com.amazon.testdrive.sdk.callbacks.codes;

/**
 * Enum representing all possible Test Drive latency codes
 * All the codes represent the latency condition and notified via these codes.
 */
public enum LatencyCode {
    /**
     * Order runs from worst to best; ordinal() and compareTo() depend on it.
     */
    VERY_HIGH,
    HIGH,
    MEDIUM,
    LOW,
    VERY_LOW
}
