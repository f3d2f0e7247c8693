package com.amazon.mobile.mash.metrics;

/**
 * Thrown when the app's metric sender cannot be made.
 */
public class MetricConfigurationException extends RuntimeException {
    public MetricConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }
}
