package com.amazon.vsearch.barcode.metrics;

import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

public class BarcodeScannerMetrics {
    public class PageAction {
        public static final String BARCODE_SCANNER_RESULT_DISPLAYED = "ResultsDisplayed";
        public static final String BARCODE_SCANNER_FAILURE_BACK_TO_CAMERA_SELECTED = "FailureBackToCameraSelected";
        public static final String BARCODE_SCANNER_TIME_TO_CANCEL = "TimeToCancel";
    }

    public class SubPageType {
        public static final String BARCODE_SCANNER = "BarcodeScanner";
    }

    /**
     * Created lazily by getInstance. Synchronization there makes concurrent first calls share one
     * instance.
     */
    private static BarcodeScannerMetrics mInstance;
    private final A9VSMetricsHelper mA9VSMetricsHelper;

    private BarcodeScannerMetrics() {
        // Taken once at construction, so every log call goes through this one helper.
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Static method to get the a singleton instance of BarcodeScannerMetrics class.
     * @return  instance of BarcodeScannerMetrics class.
     */
    public static synchronized BarcodeScannerMetrics getInstance() {
        if (mInstance == null) {
            mInstance = new BarcodeScannerMetrics();
        }
        return mInstance;
    }

    /**
     * Method used to log Barcode-Scanner Result Displayed to metrics.
     */
    public void logBarcodeScannerResultDisplayed() {
        logMetric(PageAction.BARCODE_SCANNER_RESULT_DISPLAYED, SubPageType.BARCODE_SCANNER);
    }

    /**
     * Method used to log Barcode-Scanner Failure Back To Camera Selected to metrics.
     */
    public void logBarcodeScannerFailureBackToCameraSelected() {
        logMetric(PageAction.BARCODE_SCANNER_FAILURE_BACK_TO_CAMERA_SELECTED, SubPageType.BARCODE_SCANNER);
    }

    /**
     * Method used to log the time to cancel as a timer metric.
     */
    public void logBarcodeScannerTimeToCancel(final double latency) {
        // Recorded as a timer metric rather than a count, so only the timer path applies here.
        logTimerMetric(PageAction.BARCODE_SCANNER_TIME_TO_CANCEL, SubPageType.BARCODE_SCANNER, latency);
    }
    /**
     * Method to log single count metrics.
     * @param pageAction the pageAction.
     * @param subPageType the subPageType.
     */
    protected void logMetric(String pageAction, String subPageType) {
        // Only log when the helper has a metrics event.
        if(A9VSMetricsHelper.getMetricsEvent() != null) {
            // Passes false as the third argument, where the PMET-only and timer paths pass true.
            mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false));
        }
    }

    /**
     * log PMet only metric
     */
    protected void logPMETOnlyMetric(String pageAction, String subPage) {
        if(A9VSMetricsHelper.getMetricsEvent() != null) {
            mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPage, true));
        }
    }

    /**
     * log a new PMET
     */
    protected void logTimerMetric(String pageAction, String subPage, double value) {
        if(A9VSMetricsHelper.getMetricsEvent() != null) {
            // Skipped entirely when no metrics event exists. The latency value is passed through
            // unchanged.
            mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPage, true), value);
        }
    }
}
