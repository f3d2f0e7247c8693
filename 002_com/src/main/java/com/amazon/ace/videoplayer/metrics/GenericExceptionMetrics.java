package com.amazon.ace.videoplayer.metrics;

import java.util.ArrayList;
import java.util.List;

/**
 * POJO that contains information about a list of {@link Throwable}
 * exceptions that were encountered during the playback of a particular
 * advertisement asset
 */
public class GenericExceptionMetrics {

    /**
     * Current network type
     */
    private String networkType;

    /**
     * ID that aggregates all the different events and metrics related to a
     * particular advertisement asset
     */
    private String aggregateId;

    /**
     * List of exceptions encountered
     */
    private List<Throwable> throwables = new ArrayList<>();

    public GenericExceptionMetrics(String networkType, String aggregateId, Throwable throwable) {
        this(networkType, aggregateId);
        throwables.add(throwable);
    }

    /**
     * Copies the elements into this object's own list, so later changes to the caller's list do
     * not show here.
     */
    public GenericExceptionMetrics(String networkType, String aggregateId, List<Throwable> throwables) {
        this(networkType, aggregateId);
        this.throwables.addAll(throwables);
    }

    /**
     * Starts with an empty list.
     */
    public GenericExceptionMetrics(String networkType, String aggregateId) {
        this.networkType = networkType;
        this.aggregateId = aggregateId;
    }

    public String getNetworkType() {
        return networkType;
    }

    /**
     * Returns the live list, so callers can add more throwables after construction.
     */
    public List<Throwable> getThrowables() {
        return throwables;
    }

    public String getAggregateId() {
        return aggregateId;
    }
}
