/*
 * Checked exception for rejected configuration values. It carries a message and, optionally, the
 * underlying cause.
 */
package com.amazon.client.metrics.configuration;

/**
 * Indicates an invalid configuration.
 */
public class MetricsConfigurationException extends Exception {

    private static final long serialVersionUID = 1L;

    public MetricsConfigurationException(String message, Throwable cause) {
        super(message,cause);
    }

    public MetricsConfigurationException(String message) {
        super(message);
    }
}
