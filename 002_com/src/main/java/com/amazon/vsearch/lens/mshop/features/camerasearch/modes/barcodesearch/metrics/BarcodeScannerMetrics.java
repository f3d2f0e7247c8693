/*
 * Sends barcode scanner events to the shared A9VSMetricsHelper through one lazily created
 * instance. Each public log method passes a page action and the sub page type "BarcodeScanner" to
 * one of three protected helpers. Each helper builds an event with getA9VSMetricEvent and logs it
 * only when a metrics event is available. PageAction and SubPageType hold the same strings as
 * constants.
 */
package com.amazon.vsearch.lens.mshop.features.camerasearch.modes.barcodesearch.metrics;

import com.amazon.vsearch.lens.mshop.metrics.A9VSMetricsHelper;

public class BarcodeScannerMetrics {
    private static BarcodeScannerMetrics mInstance;
    /**
     * Fetched once when the single instance is built, so every caller shares this helper
     * reference.
     */
    private final A9VSMetricsHelper mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();

    public class PageAction {
        public static final String BARCODE_SCANNER_FAILURE_BACK_TO_CAMERA_SELECTED = "FailureBackToCameraSelected";
        public static final String BARCODE_SCANNER_RESULT_DISPLAYED = "ResultsDisplayed";
        public static final String BARCODE_SCANNER_TIME_TO_CANCEL = "TimeToCancel";

        public PageAction() {
        }
    }

    public class SubPageType {
        public static final String BARCODE_SCANNER = "BarcodeScanner";

        public SubPageType() {
        }
    }

    private BarcodeScannerMetrics() {
    }

    public static synchronized BarcodeScannerMetrics getInstance() {
        BarcodeScannerMetrics barcodeScannerMetrics;
        // A static synchronized method already locks the class object, so this inner lock takes
        // the same monitor again; either way only one instance is ever created.
        synchronized (BarcodeScannerMetrics.class) {
            if (mInstance == null) {
                mInstance = new BarcodeScannerMetrics();
            }
            barcodeScannerMetrics = mInstance;
        }
        return barcodeScannerMetrics;
    }

    public void logBarcodeScannerResultDisplayed() {
        // The literals match the PageAction and SubPageType constants but do not use them, so
        // editing a constant leaves the logged names unchanged.
        logMetric("ResultsDisplayed", "BarcodeScanner");
    }

    public void logBarcodeScannerFailureBackToCameraSelected() {
        logMetric("FailureBackToCameraSelected", "BarcodeScanner");
    }

    public void logBarcodeScannerTimeToCancel(double timeToCancel) {
        logTimerMetric("TimeToCancel", "BarcodeScanner", timeToCancel);
    }

    protected void logPMETOnlyMetric(String pageAction, String subPageType) {
        // When getMetricsEvent() returns null the event is silently dropped.
        if (A9VSMetricsHelper.getMetricsEvent() != null) {
            A9VSMetricsHelper a9VSMetricsHelper = this.mA9VSMetricsHelper;
            a9VSMetricsHelper.logMetric(a9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true));
        }
    }

    protected void logTimerMetric(String pageAction, String subPageType, double time) {
        if (A9VSMetricsHelper.getMetricsEvent() != null) {
            A9VSMetricsHelper a9VSMetricsHelper = this.mA9VSMetricsHelper;
            // Passes true to getA9VSMetricEvent, as logPMETOnlyMetric does, while logMetric passes
            // false.
            a9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true), time);
        }
    }

    protected void logMetric(String pageAction, String subPageType) {
        if (A9VSMetricsHelper.getMetricsEvent() != null) {
            A9VSMetricsHelper a9VSMetricsHelper = this.mA9VSMetricsHelper;
            a9VSMetricsHelper.logMetric(a9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false));
        }
    }
}
