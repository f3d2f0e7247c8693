package com.amazon.mShop.metrics;

/**
 * The kinds and places of the app chrome's metrics.
 */
public final class ChromeNexusMetricsLoggerParams {

    private ChromeNexusMetricsLoggerParams() {
    }

    /**
     * What the customer did.
     */
    public enum MetricType {
        CLICK,
        IMPRESSION,
        UNDEFINED,
        CLOSED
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
