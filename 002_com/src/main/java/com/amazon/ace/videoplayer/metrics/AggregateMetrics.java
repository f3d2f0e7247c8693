/*
 * Accumulates metrics for one asset under a random UUID id: a URL, a running byte total, and
 * creation and ready timestamps. Each timestamp keeps only its first recorded value.
 * getTimeToAssetReadyMs derives the gap between the two timestamps once both are set.
 */
package com.amazon.ace.videoplayer.metrics;

import java.util.UUID;

/**
 * POJO that contains all the metric data being aggregated for a particular
 * advertisement asset
 */
public class AggregateMetrics {

    private final String id;

    private String assetURL;

    private long numberOfBytesTransferred = 0;

    /**
     * -1 means "not yet recorded", so a real timestamp of -1 would be read as missing and later
     * calls could overwrite it.
     */
    private long assetCreatedTimeMs = -1L;

    private long assetReadyTimeMs = -1L;

    public AggregateMetrics() {
        this.id = UUID.randomUUID().toString();
    }

    /**
     * Later calls are ignored once a value is stored, so repeated creation events cannot move the
     * start point.
     */
    public void recordAssetCreatedTime(long createdTimeMs) {
        if (assetCreatedTimeMs == -1L) {
            assetCreatedTimeMs = createdTimeMs;
        }
    }

    public void recordAssetReadyTime(long readyTimeMs) {
        if (!isAssetReadyTimeRecorded()) {
            assetReadyTimeMs = readyTimeMs;
        }
    }

    /**
     * Adds to the total instead of replacing it, so each call's byte count is summed with all
     * earlier ones.
     */
    public void recordNumberOfBytesTransferred(long bytes) {
        numberOfBytesTransferred += bytes;
    }

    public void setAssetURL(String assetURL) {
        this.assetURL = assetURL;
    }

    public boolean isTimeToAssetReadyValid() {
        return assetCreatedTimeMs != -1L && assetReadyTimeMs != -1L;
    }

    public boolean isAssetReadyTimeRecorded() {
        return assetReadyTimeMs != -1L;
    }

    /**
     * For example, created 1000 and ready 1250 give 250. While either timestamp is still -1, the
     * method returns -1.
     */
    public long getTimeToAssetReadyMs() {
        return isTimeToAssetReadyValid() ? assetReadyTimeMs - assetCreatedTimeMs : -1L;
    }

    public String getAssetURL() {
        return assetURL;
    }

    public long getNumberOfBytesTransferred() {
        return numberOfBytesTransferred;
    }

    public String getId() {
        return id;
    }
}
