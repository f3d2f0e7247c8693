package com.amazon.mShop.searchentry.impl.log.api;

/**
 * Logs the errors of the search entry as metric events.
 *
 * @param <LogEvent> type of the metric event that the logger records
 */
public interface Logger<LogEvent> {

    /**
     * Called to log any error metric.
     */
    void error(String message, Throwable e);
}
