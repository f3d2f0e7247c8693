package com.amazon.mShop.appgrade.metrics;

/**
 * Counters carry no value, so each call counts one occurrence; timers take milliseconds as a
 * double.
 */
public interface MetricsRecorder {

    /**
     * Metric logged to track how many times a specific event occurred.
     * @param counterName The metric's name
     */
    void recordCounter(String counterName);

    /**
     * Metrics logged to track how many times a specific event occurred with some error.
     * @param counterName The metric's name
     */
    void recordErrorCounter(String counterName);

    /**
     * Metric logged to record the duration of an action in milliseconds.
     * @param timerName The metric's name
     * @param milis The milis that is being recorded
     */
    void recordTimer(String timerName, double milis);
}
