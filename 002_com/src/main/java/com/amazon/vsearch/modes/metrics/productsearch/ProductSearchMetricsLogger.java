package com.amazon.vsearch.modes.metrics.productsearch;

import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;

/**
 * All metrics for Product Search mode
 */
public class ProductSearchMetricsLogger {

    public static class PageAction {
        public static final String TIME_TO_TAP = "TimeToTap";
    }
    private static ProductSearchMetricsLogger mInstance = null;
    /**
     * Epoch time in milliseconds of the latest session start. It stays 0 until
     * createSessionAndLogStarted first runs.
     */
    private static double mSessionStartTime = 0;

    public synchronized static ProductSearchMetricsLogger getInstance() {
        if (mInstance == null) {
            mInstance = new ProductSearchMetricsLogger();
        }
        return mInstance;
    }

    /**
     * Create a new metrics session and log product search session start
     */
    public void createSessionAndLogStarted() {
        // Every call replaces the previous start time and session id. Earlier sessions are not
        // kept.
        mSessionStartTime = System.currentTimeMillis();
        A9VSModesSession.getInstance().resetA9VSSessionID();
        ModesMetricsWrapper.logModeSessionStarted();
    }

    /**
     * Return the product search session start time
     *
     * @return session start time
     */
    public double getSessionStartTime() {
        return mSessionStartTime;
    }
}
