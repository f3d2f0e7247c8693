package com.amazon.core.services.metrics.dcm;

/**
 * A high precision timer of a {@link DcmEvent}; it starts when it is created.
 */
public interface DcmTimer {

    /**
     * Adds the time since the timer was created to the event's timer of the given name.
     * @param name The name of the timer.
     */
    void record(String name);
}
