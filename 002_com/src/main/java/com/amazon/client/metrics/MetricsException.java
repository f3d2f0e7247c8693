package com.amazon.client.metrics;

/**
 * Thrown when a metric event or data point is not valid.
 */
public class MetricsException extends Exception {

    public MetricsException(String message) {
        super(message);
    }
}
