package com.amazon.gamestreaming.android.tuning;

import java.util.LinkedList;

/**
 * KTuner calls setMaxBandwidth on every cycle after the first, never with bitrate below 1500 or
 * fps below 12.
 */
public interface Tunable
{
    /**
     * Request streaming settings to be set to this bitrate/FPS
     */
    public void setMaxBandwidth(int maxMbps, int maxFps);

    /**
     * Get current bitrate limit
     */
    public int getMaxBitrate();

    /**
     * Get current framerate limit
     */
    public int getMaxFps();

    /*
     * Get amount of frames currently in the queue
     */
    public float getFrameCountInVideoQueue();

    /*
    * Get history of requests to change bandwidth. The tuner uses it to limit how often requests are made.
    *
    * The last entry is the most recent request
    */
    public LinkedList<RequestHistory> getBandwidthRequestHistory();

    /**
     * Can be called on consecutive cycles while the buffer stays high.
     */
    public void requestVideoFlush();
}
