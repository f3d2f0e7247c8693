/*
 * Records one occurrence of a count metric, or the elapsed time for a duration metric, under a
 * plain Metric name or a suffixed one.
 */
package aapi.client.metrics;

public interface MetricsRecorder {

    void recordAndSendCountMetric(Metric.MetricBasedErrorCategory metricBasedErrorCategory);
    void recordAndSendCountMetric(Metric metric);
    void recordAndSendDurationMetric(Metric.MetricBasedOrdinalNumber metricBasedOrdinalNumber);
    void recordAndSendDurationMetric(Metric metric);
}
