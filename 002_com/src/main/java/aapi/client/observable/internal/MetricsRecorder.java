package aapi.client.observable.internal;

/**
 * Durations count from recorder creation, so create one recorder per operation being timed.
 */
public interface MetricsRecorder {
    /**
     * Records and sends a duration metric, elapsed since recorder creation.
     *
     * @param metric Metric to be recorded.
     */
    void recordAndSendDurationMetric(Metric metric);

    /**
     * Records and sends a count metric. Each time called, this will increment the count.
     *
     * @param metric Metric to be recorded.
     */
    void recordAndSendCountMetric(Metric metric);
}
