package com.amazon.mas.client.iap.metric;

import com.amazon.assertion.Assert;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A class responsible for keeping track of metrics.
 *
 * The key we use to track objects by is a concatenation of requestID + metricType
 */
public class IapMetricTracker {

    /**
     * Keys are requestId followed by getMetricType() with no separator. For example "ab" + "c" and
     * "a" + "bc" both give "abc".
     */
    private final ConcurrentHashMap<String, IapMetricBuilder> metricMap;

    /**
     * Constructor
     */
    public IapMetricTracker() {
        this.metricMap = new ConcurrentHashMap<String, IapMetricBuilder>();
    }

    /**
     * Create the builder object and put in on the map. If it already exists, replace it. We'll start with this type.
     *
     * @param requestId the request id for this metric
     * @param type the metric type
     * @return the builder object that was created
     */
    public synchronized IapMetricBuilder createMetric(String requestId, IapMetricType type) {
        // Only creation is synchronized. get and remove rely on the concurrent map alone.
        Assert.notEmpty("requestId", requestId);
        final String key = getKey(requestId, type);
        final IapMetricBuilder builder = new IapMetricBuilder();
        // Replaces any existing builder, discarding data gathered for an earlier START that has
        // not stopped.
        metricMap.put(key, builder);
        return builder.setRequestId(requestId).setType(type.name());
    }

    /**
     * Get the builder object from the metric map
     *
     * @param requestId the request id for this metric
     * @param type the metric type
     * @return The builder object
     */
    public IapMetricBuilder getMetric(String requestId, IapMetricType type) {
        Assert.notEmpty("requestId", requestId);
        String key = getKey(requestId, type);
        // null when no builder is tracked.
        return metricMap.get(key);
    }

    /**
     * Remove the builder object from the metric map
     *
     * @param requestId the request id for this metric
     * @param type the metric type
     * @return The builder object
     */
    public IapMetricBuilder removeMetric(String requestId, IapMetricType type) {
        Assert.notEmpty("requestId", requestId);
        final String key = getKey(requestId, type);
        // null when absent. A tracked builder is handed out by remove at most once.
        return metricMap.remove(key);
    }

    private String getKey(String requestId, IapMetricType type) {
        // Types that return the same getMetricType() for one request share one entry.
        return requestId + type.getMetricType();
    }
}
