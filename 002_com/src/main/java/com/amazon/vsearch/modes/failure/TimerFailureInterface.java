package com.amazon.vsearch.modes.failure;

/**
 * Start and stop pair for a timer that reports a failure when it expires.
 */
public interface TimerFailureInterface {
    /**
     * Start the failure timer.
     */
    void startTimer();

    /**
     * Stop the failure timer.
     */
    void stopTimer();
}
