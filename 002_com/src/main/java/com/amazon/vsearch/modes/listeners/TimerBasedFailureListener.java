/*
 * Asked to show the failure that a timer raises.
 */
package com.amazon.vsearch.modes.listeners;

public interface TimerBasedFailureListener {
    void showTimerBasedFailure();
}
