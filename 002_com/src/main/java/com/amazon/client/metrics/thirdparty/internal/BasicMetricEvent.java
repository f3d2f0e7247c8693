/*
 * Adapts the library's metric event to this package's MetricEvent interface. Data points pass
 * straight to the parent class, and the parent's MetricsException is rethrown as this package's
 * MetricsException with the same message.
 */
package com.amazon.client.metrics.thirdparty.internal;

import java.util.List;

import com.amazon.client.metrics.thirdparty.DataPoint;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsException;

/**
 * The library's in-memory metric event, which also takes this package's data points.
 */
public class BasicMetricEvent extends com.amazon.client.metrics.internal.BasicMetricEvent implements MetricEvent {

    public BasicMetricEvent(String program, String source) {
        super(program, source);
    }

    @Override
    public synchronized void addDataPoint(DataPoint dataPoint) throws MetricsException {
        try {
            super.addDataPoint(dataPoint);
        } catch (com.amazon.client.metrics.MetricsException e) {
            // Only the message carries over. The original exception and its stack trace are not
            // attached as a cause.
            throw new MetricsException(e.getMessage());
        }
    }

    @Override
    public synchronized void addDataPoints(List<com.amazon.client.metrics.DataPoint> dataPoints)
            throws MetricsException {
        try {
            super.addDataPoints(dataPoints);
        } catch (com.amazon.client.metrics.MetricsException e) {
            throw new MetricsException(e.getMessage());
        }
    }
}
