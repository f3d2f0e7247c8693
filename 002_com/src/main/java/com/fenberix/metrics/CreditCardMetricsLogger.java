/*
 * Sends credit-card scan events through one shared metrics helper. A lazily created singleton sets
 * that helper up with the application context on the first getInstance call. The count methods
 * each log a fixed event name and category. The three timer methods log how much time has passed
 * since a session start kept in a static field. logSessionStartTimeStamp must run before any timer
 * method, or the start stays zero and the raw argument is logged as the duration.
 */
package com.fenberix.metrics;

import com.amazon.vsearch.config.VSearchApp;
import com.amazon.vsearch.metrics.MetricsProvider;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

public class CreditCardMetricsLogger {
    /**
     * Created once by getInstance and never cleared, so every caller shares one logger.
     */
    private static CreditCardMetricsLogger mInstance = null;

    /**
     * Assigned only in the constructor, so every instance method depends on getInstance having run
     * first.
     */
    private static A9VSMetricsHelper mA9VSMetricsHelper;

    /**
     * Shared session start in milliseconds since the epoch, zero until logSessionStartTimeStamp is
     * first called.
     */
    private static long mTimestamp;

    private CreditCardMetricsLogger() {
        // The helper must be initialised with the context and provider before its own getInstance
        // is called on the next line.
        A9VSMetricsHelper.init(VSearchApp.getInstance().getContext(), new MetricsProvider());
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Synchronized so that two threads making the first call at once cannot build two loggers and
     * initialise the helper twice.
     */
    public static synchronized CreditCardMetricsLogger getInstance() {
        if (mInstance == null) {
            mInstance = new CreditCardMetricsLogger();
        }
        return mInstance;
    }

    public void logCreditCardScanStarted() {
        // Unlike every other count event here, this one is filed under the "Checkout" category
        // rather than "CreditCard". The third argument is false for all count events and true for
        // the timer events below.
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("CreditCardScanStarted", "Checkout", false));
    }

    public void logCreditCardScanFailed() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("ScanFailed", "CreditCard", false));
    }

    public void logCreditCardRescanFromFailure() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("RescanFromFailure", "CreditCard", false));
    }

    public void logCreditCardRescanFromPreview() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("RescanFromPreview", "CreditCard", false));
    }

    public void logCreditCardScanSuccessful() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("ScanSuccessful", "CreditCard", false));
    }

    public void logCreditCardScanSuccessfulT1() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("ScanSuccessfulT1", "CreditCard", false));
    }

    public void logCreditCardScanSuccessful15Digits() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("ScanSuccessful15", "CreditCard", false));
    }

    public void logCreditCardScanSuccessfulEmbossed() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("ScanSuccessfulCardClassEmbossed", "CreditCard", false));
    }

    public void logCreditCardScanSuccessfulNonEmbossed() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("ScanSuccessfulCardClassNonEmbossed", "CreditCard", false));
    }

    public void logCreditCardScanSuccessfulUknown() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("ScanSuccessfulCardClassUnknown", "CreditCard", false));
    }

    public void logCreditCardScanSuccessfulDateFailedEmbossed() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("ScanDateFailedCardClassEmbossed", "CreditCard", false));
    }

    public void logCreditCardScanSuccessfulDateFailedNonEmbossed() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("ScanDateFailedCardClassNonEmbossed", "CreditCard", false));
    }

    public void logCreditCardContinueSelected() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("ContinueSelected", "CreditCard", false));
    }

    public void logCreditCardAligned() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("Aligned", "CreditCard", false));
    }

    public void logCreditCardSessionCancelled() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("SessionCancelled", "CreditCard", false));
    }


    public void logCreditCardPreferToType() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("PreferToType", "CreditCard", false));
    }

    public void logCreditCardCameraApprovedCTreatment() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("CameraApprovalOK", "CreditCard", false));
    }

    public void logCreditCardCameraDeniedCTreatment() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("CameraApprovalNotOK", "CreditCard", false));
    }

    public void logCreditCardCameraApprovedT1Treatment() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("CameraApprovalOK1", "CreditCard", false));
    }

    public void logCreditCardCameraDeniedT1Treatment() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("CameraApprovalNotOK1", "CreditCard", false));
    }

    public void logCreditCardCameraApprovedT2Treatment() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("CameraApprovalOK2", "CreditCard", false));
    }

    public void logCreditCardCameraDeniedT2Treatment() {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent("CameraApprovalNotOK2", "CreditCard", false));
    }


    public void logCreditCardTimeInExperience(double timeStamp) {
        // Elapsed time is the argument minus the stored start, so the argument must also be epoch
        // milliseconds. With a start of 1000 and timeStamp 4500, 3500 is logged under an empty
        // category.
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper.getA9VSMetricEvent("CreditCardTimeInExperience", "", true), timeStamp - getSessionStartTimeStamp());
    }

    public void logCreditCardTimeToRescan(double timeStamp) {
        // Measured from the session start, not from the last failure or preview, so it includes
        // all the time spent before the rescan.
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper.getA9VSMetricEvent("CreditCardTimeToRescan", "", true), timeStamp - getSessionStartTimeStamp());
    }

    public void logCreditCardTimeToCancel(double timeStamp) {
        // Uses the same session start as the other timers, so a cancel and a rescan in one session
        // share one base.
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper.getA9VSMetricEvent("CreditCardTimeToCancel", "", true), timeStamp - getSessionStartTimeStamp());
    }

    public void logSessionStartTimeStamp() {
        // Overwrites any earlier start, so each call begins a new session for all later timer
        // events.
        mTimestamp = System.currentTimeMillis();
    }

    private long getSessionStartTimeStamp() {
        return mTimestamp;
    }
    
}
