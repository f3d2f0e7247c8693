package com.amazon.mShop.latency;

/**
 * Gives the current time, in milliseconds, to a latency logger and its events.
 */
public interface ClockProvider {

    /**
     * @return The current time in milliseconds.
     */
    long elapsedRealtime();
}
