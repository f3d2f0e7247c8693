package com.amazon.minerva.client.common.api;

/*
 * Stand-in for the Minerva metrics client library (not served by any registry here): recorded
 * events are kept in a batch that flush writes to the platform log.
 */

/**
 * A metrics client.
 */
public interface AmazonMinerva {

    /**
     * Adds the event to the batch; events of a child profile, or while usage collection is turned
     * off, are dropped.
     */
    void record(MetricEvent metricEvent);

    /**
     * Writes out the batch.
     */
    void flush();

    /**
     * Writes out the batch; later events are dropped.
     */
    void shutdown();
}
