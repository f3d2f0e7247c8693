package com.amazon.mShop.net;

/**
 * The metrics that a {@link MetricsAggregator} made of a batch of events.
 */
public abstract class AggregatedMetrics {
}
