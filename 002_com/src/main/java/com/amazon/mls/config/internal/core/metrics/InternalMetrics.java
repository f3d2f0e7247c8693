package com.amazon.mls.config.internal.core.metrics;

import com.amazon.mls.config.internal.core.Priority;
import com.amazon.mls.config.internal.core.metrics.internal.Counter;
import com.amazon.mls.config.internal.core.metrics.internal.InternalMetricsUploadTask;
import com.amazon.mls.config.internal.core.processing.TaskScheduler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class InternalMetrics {

    /**
     * Both methods are synchronized. Volatile lets readers see the list swapped in by
     * getCountersAndDelete.
     */
    private static volatile List<Counter> counters = new LinkedList<>();

    /**
     * Enables the internal metrics to upload, using the given scheduler.
     *
     * @param processor the processor which will be scheduling work for these metrics.
     */
    public static void enable(final TaskScheduler processor) {
        processor.scheduleLongTask(new InternalMetricsUploadTask(), Priority.NORMAL);
    }

    /**
     * Logs a counter with an explicit count.
     *
     * @param metricName the name of the metric to log
     * @param count     the amount to set the count to
     */
    public static synchronized void logCounter(final String metricName, final long count) {
        // Prevent too many counters.
        final int counterCap = 5000;
        // Holds at most 5000 counters. Once full, each new counter evicts the oldest, so under
        // bursts the earliest entries are lost, not the newest.
        if (counters.size() == counterCap) {
            // Circular buffer behavior.
            counters.remove(0);
        }
        counters.add(new Counter(metricName, count));
    }

    /**
     * Logs a counter with an assumed count of 1.
     *
     * @param metricName the name of the metric to log
     */
    public static void logCounter(final String metricName) {
        logCounter(metricName, 1);
    }

    /**
     * @return the current list of counters, which is then replaced by an empty one
     */
    public static synchronized List<Counter> getCountersAndDelete() {
        // The caller takes over the returned list. Counters logged after the swap go only into the
        // new list.
        final List<Counter> snapshot = counters;

        counters = new ArrayList<>();
        return snapshot;
    }

}
