package com.amazon.core.services.metrics.dcm;

/**
 * DCM represents an operation as a series of events. This class represents a single such event logging session.
 * DcmEvent objects are not thread-safe. In particular, calls to {@code addDuration}, {@code addCount},
 * {@code addPivot} and {@code close} must not be done in parallel.
 */
@SuppressWarnings({"EmptyMethod", "AbstractClassNeverImplemented", "AbstractClassWithOnlyOneDirectInheritor"})
public interface DcmEvent extends AutoCloseable {
    /**
     * Adds the given duration to a timer recorded by this event.
     * @param name          The name of the timer.
     * @param nanoSeconds   The duration.
     */
    void addDuration(String name, double nanoSeconds);

    /**
     * Adds 1 to a counter recorded by this event.
     * @param name  The name of the counter.
     */
    void addCount(String name);

    /**
     * Adds the given count to a counter recorded by this event.
     * @param name  The name of the counter.
     * @param count The count.
     */
    void addCount(String name, int count);

    /**
     * Adds the pivot to this event.
     * @param name  The name of the pivot.
     * @param value The value.
     */
    void addPivot(String name, String value);

    /**
     * Returns a new, empty high precision DCM timer. It does not get reported and recorded until {@code close} is
     * called. If called more than once per event, all such timers are reported and recorded independently.
     * @return          The new timer.
     */
    DcmTimer createTimer();

    /**
     * Forcefully records and reports the event immediately.
     */
    void record();

    /**
     * Reports all timings, counts and pivots that were added between the time this object was created and the time
     * {@code close} is called.
     */
    @Override
    void close();
}
