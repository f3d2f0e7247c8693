package com.amazon.maft.metrics;

/**
 * One metric event that the preload code fills and then records: counts and properties are added
 * to it, each call returning the event so that calls can be chained.
 */
public interface PmetMetrics {
    PmetMetrics addCount(String name, double value);

    PmetMetrics addProperty(String name, String value);

    void record();
}
