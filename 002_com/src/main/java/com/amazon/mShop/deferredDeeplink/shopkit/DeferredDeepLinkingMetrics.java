package com.amazon.mShop.deferredDeeplink.shopkit;

/**
 * The metrics of deferred deep linking.
 */
public interface DeferredDeepLinkingMetrics {

    /**
     * Counts the event once.
     */
    void incrementCounter(String counterName);

    /**
     * Records a time of the event.
     */
    void addTimer(String timerName, double time);
}
