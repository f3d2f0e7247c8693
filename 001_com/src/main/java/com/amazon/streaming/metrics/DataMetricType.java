package com.amazon.streaming.metrics;

/**
 * Kinds of transmitted data. The ordinal indexes StreamingStats.dataStats, and the name is its
 * archive key.
 */
public enum DataMetricType {
    DATA_VIDEO,
    DATA_AUDIO,
    DATA_INPUT,
    DATA_METRICS
}
