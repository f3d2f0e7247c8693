package com.amazon.mls.api.events.strategies;

/**
 * Writes an event as it is logged.
 */
public interface EventSerializer {

    String serialize();
}
