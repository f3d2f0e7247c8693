package com.amazon.traffic.automation.notification.scheduler;

/**
 * A push scheduled for a time that has passed.
 */
public class BadTimeException extends Exception {
    public BadTimeException(String message) {
        super(message);
    }
}
