package com.amazon.platform.ntl;

import com.amazon.mShop.latency.LatencyEvent;

/**
 * Measures the latency of a transition between native screens: marks and timed events counted from the
 * transition's start.
 */
public interface NativeTransitionLatencyLoggerAPI {

    /**
     * Starts a transition at this time, in epoch milliseconds.
     */
    void startLogging(long startTime);

    /**
     * @return a running event of this name, to be ended by the caller
     */
    LatencyEvent start(String eventName);

    void mark(String eventName);

    /**
     * @param fromWebClient whether the mark comes from a web page
     */
    void mark(String eventName, boolean fromWebClient);
}
