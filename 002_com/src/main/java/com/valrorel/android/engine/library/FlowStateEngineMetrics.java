package com.valrorel.android.engine.library;

import java.util.Map;

/**
 * A plain holder. Either map is null until set, and maps are stored by reference, not copied.
 */
public class FlowStateEngineMetrics {

    /**
     * The counters.
     */
    private Map<String, Integer> mCounters;

    /**
     * The timing.
     */
    private Map<String, Double> mTiming;

    /**
     * Gets the counters.
     *
     * @return the counters
     */
    public Map<String, Integer> getCounters() {
        return mCounters;
    }

    /**
     * Sets the counters.
     *
     * @param counters the counters
     */
    public void setCounters(Map<String, Integer> counters) {
        this.mCounters = counters;
    }

    /**
     * Gets the timing.
     *
     * @return the timing
     */
    public Map<String, Double> getTiming() {
        return mTiming;
    }

    /**
     * Sets the timing.
     *
     * @param timing the timing
     */
    public void setTiming(Map<String, Double> timing) {
        this.mTiming = timing;
    }


}
