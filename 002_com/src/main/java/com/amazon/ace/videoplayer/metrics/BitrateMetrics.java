package com.amazon.ace.videoplayer.metrics;

/**
 * POJO that contains the information about the bitrate that is being used for
 * playback for a particular interval
 */
public class BitrateMetrics {

    private final String networkType;

    private final long bitrate;

    private final long startTimeMs;

    /**
     * All fields are final, so each interval is recorded as a new instance rather than by updating
     * one.
     */
    public BitrateMetrics(String networkType, long bitrate, long startTimeMs) {
        this.networkType = networkType;
        this.bitrate = bitrate;
        this.startTimeMs = startTimeMs;
    }

    public long getBitrate() {
        return bitrate;
    }
}
