/*
 * Hands out the recorder that counts a credit card scan session's metrics.
 */
package com.amazon.vsearch.modes.listeners.metrics.creditcard;

public interface CreditCardMetricsListener {
    CreditCardMetricsRecorder getCreditCardMetricsRecorder();
}
