package com.amazon.mShop.metrics;

/**
 * The kinds and places of the app chrome's metrics. The chrome's metrics logger implements it, so
 * callers name these types through the logger too.
 */
public interface ChromeNexusMetricsLoggerParams {

    /**
     * What the customer did.
     */
    public enum MetricType {
        CLICK,
        IMPRESSION,
        UNDEFINED
    }

    /**
     * Where in the chrome it happened.
     */
    public enum Category {
        CHROME,
        BOTTOM_TAB,
        MAIN_MENU,
        UNDEFINED
    }
}
