package com.amazon.shopkit.service.marketplaceresources.impl.metrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The aggregator class is designed to collect metric string counters, and hold onto them based on
 * their capacity.
 */
public class LOPRMetricAggregator {
    /**
     * Map of all string counters in the Counting state that we want to collect.
     */
    private final Map<String, LOPRMetricStringCounter> mCounterMap = new ConcurrentHashMap<>();
    /**
     * Number of distinct strings a counter may hold before it becomes flushable. A value of 0 or
     * less makes every counter flushable on its first string.
     */
    private int mCapacity;

    /**
     * Counters that have reached their max capacity and ready to be flushed.
     */
    private final Map<String, LOPRMetricStringCounter> mFlushableMap = new ConcurrentHashMap<>();

    public LOPRMetricAggregator(int capacity) {
        mCapacity = capacity;
    }

    public void setCapacity(int capacity) {
        mCapacity = capacity;
    }

    /**
     * Collects the given string counter and aggregates it using the service and method as the key.
     * Once this counter holds as many distinct strings as the capacity (defined using setCapacity),
     * it is moved to the flushable map, meaning it can now be flushed.
     *
     * @param strId name of the string that is being counted
     * @param service Metric Service used to show a group of strings with a specific context
     * @param method Metric Method defines a property of the strings that are being counted
     */
    public void countString(String strId, String service, String method) {
        String key = service + method;

        LOPRMetricStringCounter counter = mCounterMap.get(key);
        if (counter == null) {
            counter = new LOPRMetricStringCounter(service, method);
        }
        counter.countString(strId);

        // A counter that reaches capacity leaves the counting map, so the next string for the same
        // key starts a new counter. If the flushable entry for that key was not cleared first, the
        // new full counter replaces it. Example with capacity 2: "a","a" keeps size 1, then "b"
        // brings it to 2 and moves it.
        mCounterMap.put(key, counter);

        if (counter.size() >= mCapacity) {
            mFlushableMap.put(key, counter);
            mCounterMap.remove(key);
        }
    }

    /**
     * Get the counters that have reached their capacity
     *
     * @return Counters ready to be flushed
     */
    public List<LOPRMetricStringCounter> getFlushableCounters() {
        return counterMapToArray(mFlushableMap);
    }

    /**
     * Removes all the counters that have reached their capacity, from the collection.
     */
    public void clearFlushableCounter() {
        mFlushableMap.clear();
    }

    /**
     * Removes all the counters from the metric collection map
     */
    public void clearCountingCounter() {
        mCounterMap.clear();
    }

    /**
     * removes all counters
     */
    public void clearAll() {
        clearFlushableCounter();
        clearCountingCounter();
    }

    /**
     * Get all counters that have not reached their capacity, meaning they are still counting.
     *
     * @return Counting counters
     */
    public List<LOPRMetricStringCounter> getCountingCounters() {
        return counterMapToArray(mCounterMap);
    }

    /**
     * Returns a read-only snapshot, so clearing the maps afterwards does not empty a list already
     * handed out.
     */
    private List<LOPRMetricStringCounter> counterMapToArray(Map<String, LOPRMetricStringCounter> map) {
        List<LOPRMetricStringCounter> counters = new ArrayList<>();
        for (Map.Entry<String, LOPRMetricStringCounter> entry : map.entrySet()) {
            counters.add(entry.getValue());
        }

        return Collections.unmodifiableList(counters);
    }
}
