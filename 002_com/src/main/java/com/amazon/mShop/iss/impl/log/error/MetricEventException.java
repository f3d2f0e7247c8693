/*
 * Checked exception whose factory builds the message used when a timed metric is finished before
 * it was started.
 */
package com.amazon.mShop.iss.impl.log.error;

public class MetricEventException extends Exception {

    public MetricEventException(String message) {
        super(message);
    }

    public static MetricEventException newEventNotStartedError(String eventName) {
        return new MetricEventException(String.format("Event %s not started", eventName));
    }
}
