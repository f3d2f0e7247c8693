package com.amazon.mShop.chicletselection.api.metrics;

/**
 * Logger for emitting metrics
 */
public interface Logger {
    /**
     * Emits when chiclet is selected
     * @param location location of the chiclet selected
     */
    void logClick(final int location);

    /**
     * Emits error message
     * @param msg error message
     */
    void logError(final String msg);

    /**
     * Emits chiclet display
     */
    void logImpression();
}
