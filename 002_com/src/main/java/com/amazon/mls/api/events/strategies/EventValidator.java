package com.amazon.mls.api.events.strategies;

/**
 * Checks that an event can be logged.
 */
public interface EventValidator {

    boolean isValid();
}
