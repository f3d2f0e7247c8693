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

    /*
     * The failure page's choices, logged through the failure metrics of the search page type they
     * came from: 1 a camera search, 2 a photo search.
     */
    public void logFailureBackToCamera() {
        ModesMetricsWrapper.logFailureBackToSearchSelected(1);
    }

    public void logPhotoFailureBackToCamera() {
        ModesMetricsWrapper.logFailureBackToSearchSelected(2);
    }

    public void logFailurePhotoSelected() {
        ModesMetricsWrapper.logFailureUploadSelected(1);
    }

    public void logPhotoFailurePhotoSelected() {
        ModesMetricsWrapper.logFailureUploadSelected(2);
    }

    public void logPhotoFailureTryAgainCameraSearchSelected() {
        ModesMetricsWrapper.logFailureTryAgainSelected(2);
    }

    public void logFailureTypeSearch() {
        ModesMetricsWrapper.logFailureTypeSelected(1);
    }

    public void logPhotoFailureTypeSearch() {
        ModesMetricsWrapper.logFailureTypeSelected(2);
    }

    public void logTapToStartSelected() {
        ModesMetricsWrapper.logTapToStartSelected();
    }

    public void logTapToStopSelected() {
        ModesMetricsWrapper.logTapToStopSelected();
    }
}
