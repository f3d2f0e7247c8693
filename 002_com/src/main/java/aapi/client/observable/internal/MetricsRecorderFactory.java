package aapi.client.observable.internal;

/**
 * Makes the recorders of the observables' metrics, one an operation timed.
 */
public interface MetricsRecorderFactory {
    MetricsRecorder createMetricsRecorder();
}
