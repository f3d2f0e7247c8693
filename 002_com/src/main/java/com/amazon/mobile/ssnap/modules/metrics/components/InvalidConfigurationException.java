/*
 * Checked exception thrown by configuration validation, carrying the reason as its message.
 */
package com.amazon.mobile.ssnap.modules.metrics.components;

public class InvalidConfigurationException extends Exception {
    public InvalidConfigurationException(String reason) {
        super(reason);
    }
}
