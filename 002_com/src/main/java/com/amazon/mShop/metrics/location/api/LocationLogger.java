package com.amazon.mShop.metrics.location.api;

import android.content.Context;

/**
 * Main control for logging location information in real time
 *
 */
public interface LocationLogger {

    /**
     * Set weblab treatment assignment
     *
     * @param treatment return value of Weblab trigger() call
     * @param mainContext current context
     * @throws IllegalArgumentException if an argument is invalid
     */
    void setWeblabTreatment (Context mainContext, String treatment) throws IllegalArgumentException;

    /**
     * Trigger location logging
     *
     * @param mainContext current context
     * @throws IllegalArgumentException if an argument is invalid
     */
    void logMetric (Context mainContext) throws IllegalArgumentException;

    /**
     * This method is used to let the client know if logging is currently enabled or not
     */
    boolean isLoggingEnabled() throws IllegalStateException;

    /**
     * This method sets the debug state of the logger
     */
    void setDebugState(boolean devSettings);

}
