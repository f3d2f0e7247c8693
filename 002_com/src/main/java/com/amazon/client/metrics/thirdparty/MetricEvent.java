package com.amazon.client.metrics.thirdparty;

import java.util.List;

/**
 * Counters, timers and strings that a program and source record together through a {@link MetricsFactory}.
 * It is the library's own event as well, taking this package's data points too, so that an event of either
 * package goes wherever the library's event is taken.
 */
public interface MetricEvent extends com.amazon.client.metrics.MetricEvent {

    void addDataPoint(DataPoint dataPoint) throws MetricsException;

    @Override
    void addDataPoints(List<com.amazon.client.metrics.DataPoint> dataPoints) throws MetricsException;
}
