/*
 * Hands out a MetricsRecorder each time it is asked.
 */
package aapi.client.metrics;

public interface MetricsRecorderFactory {
    MetricsRecorder createMetricsRecorder();
}
