package com.amazon.maft.metrics;

/**
 * One metric event that the preload code fills and then records: counts and properties are added
 * to it, each call returning the event so that calls can be chained.
 */
public interface PreloadMetrics {
    PreloadMetrics addCount(String name, double value);

    PreloadMetrics addProperty(String name, String value);

    void record();
}
