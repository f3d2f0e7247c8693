package com.amazon.core.services.metrics.dcm;

/**
 * Events from createEvent gather values and report them on close or record. logCounter and
 * logTimer report one value at once, with no event to close.
 */
public interface DcmMetricsProvider {
    /**
     * Creates a new empty event to start recording for the given operation name.
     * @param operation The operation name.
     * @return The new event
     */
    DcmEvent createEvent(String operation);

    /**
     * Creates a new empty event to start recording for the given operation name.
     * For every @p rate calls to report a value, one call will actually be made.
     * Note that this rate will be scaled automatically as the reporting rate reported to DCM it is
     *       1:(rate * reportingRate)
     * As such, the actual (calculated) reporting rate should not be used to scale the results.
     *
     * @param operation The operation name.
     * @param rate      The non-zero percent rate at which to report (range 0.0-100.0).
     * @return The new event
     */
    DcmEvent createSampledEvent(String operation, double rate);

    /**
     * Logs the provided counter directly to data collection manager.
     *
     * @param operation The operation name.
     * @param name The name of the counter.
     */
    void logCounter(String operation, String name);

    /**
     * Logs the provided timer value directly to data collection manager.
     *
     * @param operation The operation name.
     * @param name  The name of the timer.
     * @param duration  The duration to log.
     */
    void logTimer(String operation, String name, double duration);
}
