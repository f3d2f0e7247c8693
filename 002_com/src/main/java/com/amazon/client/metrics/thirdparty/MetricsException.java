package com.amazon.client.metrics.thirdparty;

/**
 * Thrown when a metric event or data point is not valid.
 */
public class MetricsException extends com.amazon.client.metrics.MetricsException {

    public MetricsException(String message) {
        super(message);
    }
}
