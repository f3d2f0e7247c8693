/*
 * Defines what a metrics serializer provides: an encoding name, and a conversion of a list of
 * operation metrics into one string that may fail.
 */
package com.amazon.mas.client.metrics.submit;

import com.amazon.mas.client.metrics.capture.OperationMetrics;

import java.util.List;

public interface MetricsSerializer {
    public String getEncodingName();
    public String serialize(List<OperationMetrics> metrics) throws SerializationException;
}
