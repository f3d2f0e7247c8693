package aapi.client.observable.internal;

/**
 * Gives a new recorder on every call, so each one starts its own duration clock.
 */
public class RequestMetricsRecorderFactory implements MetricsRecorderFactory {
    @Override
    public MetricsRecorder createMetricsRecorder() {
        return new RequestMetricsRecorder();
    }
}
