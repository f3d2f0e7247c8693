package com.amazon.client.metrics.thirdparty;

/**
 * One named value of a metric event, with the number of samples it stands for: the library's data point,
 * made with this package's type.
 */
public class DataPoint extends com.amazon.client.metrics.DataPoint {

    public DataPoint(String name, String value, int sampleCount, DataPointType type) {
        super(name, value, sampleCount, type == null ? null : com.amazon.client.metrics.DataPointType.valueOf(type.name()));
    }
}
