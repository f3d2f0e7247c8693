package com.amazon.mobile.mash.metrics;

/**
 * Representation of Minerva Metric data.
 */
public interface MetricData {
    /**
     * The name becomes the counter or timer key, while the group and schema ids pick the Minerva
     * event.
     */
    String getName();
    String getGroupId();
    String getSchemaId();
}
