package com.amazon.mobile.kam.api;

/**
 * Counts the app's starts and crashes. A registry service.
 */
public interface KnowAppMetricsHandler {

    /**
     * {@link EventType#START} counts this start and its kind; {@link EventType#CRASH} counts the
     * crashes stored since the last start. Other types are ignored.
     */
    void logMetricEvent(EventType eventType);
}
