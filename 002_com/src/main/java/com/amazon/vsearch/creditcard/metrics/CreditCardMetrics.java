/*
 * Records credit-card scanning events through one shared metrics helper. Callers get the lazily
 * created singleton from getInstance and call one of the no-argument log methods. Each of those
 * passes a fixed page action string and sub page type string to logMetric, which asks the helper
 * to build an event and then log it. The protected overloads differ only in the boolean passed
 * when the event is built and in how it is sent: a plain log, a timer value, or a log with extra
 * clickstream data points. The only state is the singleton and the helper reference captured at
 * construction.
 */
package com.amazon.vsearch.creditcard.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

import java.util.Map;

/**
 * Credit Card specific metrics
 *
 */

public class CreditCardMetrics {

    /**
     * Page action strings, one per logged event. They are compile-time constants, which is what
     * lets a non-static inner class declare static fields. Editing a value changes the action name
     * passed to the metrics helper for that event.
     */
    public class PageAction
    {
        final static String CREDITCARD_TOODARKMESSAGEDISPLAYED = "TooDarkMessageDisplayed";
        final static String CREDITCARD_SCANFAILED =  "ScanFailed";
        final static String CREDITCARD_RESCANFROMFAILURE =  "RescanFromFailure";
        final static String CREDITCARD_RESCANFROMPREVIEW =  "RescanFromPreview";
        final static String CREDITCARD_SCANSUCCESSFUL = "ScanSuccessful";
        final static String CREDITCARD_SCANSUCCESSFULT1 = "ScanSuccessfulT1";
        final static String CREDITCARD_SCANSUCCESSFUL15 = "ScanSuccessful15";
        final static String CREDITCARD_CCEDITED = "CCEdited";
        final static String CREDITCARD_CCEDITEDT1 = "CCEditedT1";
        final static String CREDITCARD_DATEEDITED = "DateEdited";
        final static String CREDITCARD_TYPINGDONE = "TypingDone";
        final static String CREDITCARD_CONTINUESELECTED = "ContinueSelected";
        final static String CREDITCARD_ALIGNED = "Aligned";
        final static String CREDITCARD_SESSIONCANCELLED = "SessionCancelled";
        final static String CREDITCARD_PREFERTOTYPE = "PreferToType";
        final static String CREDITCARD_ENTERMANUALLY = "EnterManually";
        final static String CREDITCARD_SCANSUCCESSFULCARDCLASSEMBOSSED = "ScanSuccessfulCardClassEmbossed";
        final static String CREDITCARD_SCANSUCCESSFULCARDCLASSNONEMBOSSED = "ScanSuccessfulCardClassNonEmbossed";
        final static String CREDITCARD_SCANSUCCESSFULCARDCLASSUNKNOWN = "ScanSuccessfulCardClassUnknown";
        final static String CREDITCARD_SCANDATEFAILEDCARDCLASSEMBOSSED = "ScanDateFailedCardClassEmbossed";
        final static String CREDITCARD_SCANDATEFAILEDCARDCLASSNONEMBOSSED = "ScanDateFailedCardClassNonEmbossed";
        final static String CREDITCARD_SCANDATEEDITEDCARDCLASSEMBOSSED = "ScanDateEditedCardClassEmbossed";
        final static String CREDITCARD_SCANDATEEDITEDCARDCLASSNONEMBOSSED = "ScanDateEditedCardClassNonEmbossed";
        final static String CREDITCARD_CAMERAAPPROVALOK1 = "CameraApprovalOK1";
        final static String CREDITCARD_CAMERAAPPROVALOK2 = "CameraApprovalOK2";
        final static String CREDITCARD_CAMERAAPPROVALNOTOK2 = "CameraApprovalNotOK2";
        final static String CREDITCARD_CAMERAAPPROVALOK = "CameraApprovalOK";
        final static String CREDITCARD_CAMERAAPPROVALNOTOK = "CameraApprovalNotOK";
        final static String CREDITCARD_CAMERAAPPROVALNOTOK1 = "CameraApprovalNotOK1";
        final static String CREDITCARD_ONBOARDINGGOTITSELECTED = "OnboardingGotItSelected";
        final static String CREDITCARD_TUTORIALPREFERTOTYPESELECTED = "TutorialPreferToTypeSelected";
        final static String CREDITCARD_TUTORIALNEXTSELECTED = "TutorialNextSelected";
        final static String CREDITCARD_SESSIONHELP = "SessionHelp";
        final static String CHECKOUT_CREDITCARDSCANSTARTED = "CreditCardScanStarted";
    }

    /**
     * Sub page type strings. Every log method here passes CREDITCARD except
     * logCheckoutCreditCardScanStarted, which passes CHECKOUT.
     */
    public class SubPageType
    {
        final static String CREDITCARD = "CreditCard";
        final static String CHECKOUT = "Checkout";
    }

    /**
     * Lazily created singleton, set on the first getInstance call and never cleared.
     */
    private static CreditCardMetrics mInstance;
    /**
     * Helper captured once in the constructor; all logging goes through it, and only the
     * clickstream overload checks it for null.
     */
    private final A9VSMetricsHelper mA9VSMetricsHelper;

    private CreditCardMetrics()
    {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Synchronized so two threads calling at once cannot both see null and build two instances;
     * later calls return the same object.
     */
    public static synchronized CreditCardMetrics getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new CreditCardMetrics();
        }
        return mInstance;
    }

    /**
     * Each public log method below is a one-line wrapper that fixes the page action and sub page
     * type. Adding an event means adding a PageAction constant and a wrapper that passes it to
     * logMetric.
     */
    public void logCreditCardTooDarkMessageDisplayed()
    {
        logMetric(PageAction.CREDITCARD_TOODARKMESSAGEDISPLAYED, SubPageType.CREDITCARD);
    }

    public void logCreditCardScanFailed()
    {
        logMetric(PageAction.CREDITCARD_SCANFAILED, SubPageType.CREDITCARD);
    }

    public void logCreditCardRescanFromFailure()
    {
        logMetric(PageAction.CREDITCARD_RESCANFROMFAILURE, SubPageType.CREDITCARD);
    }

    public void logCreditCardRescanFromPreview()
    {
        logMetric(PageAction.CREDITCARD_RESCANFROMPREVIEW, SubPageType.CREDITCARD);
    }

    public void logCreditCardScanSuccessful()
    {
        logMetric(PageAction.CREDITCARD_SCANSUCCESSFUL, SubPageType.CREDITCARD);
    }

    public void logCreditCardScanSuccessfulT1()
    {
        logMetric(PageAction.CREDITCARD_SCANSUCCESSFULT1, SubPageType.CREDITCARD);
    }

    public void logCreditCardScanSuccessful15()
    {
        logMetric(PageAction.CREDITCARD_SCANSUCCESSFUL15, SubPageType.CREDITCARD);
    }

    public void logCreditCardCCEdited()
    {
        logMetric(PageAction.CREDITCARD_CCEDITED, SubPageType.CREDITCARD);
    }

    public void logCreditCardCCEditedT1()
    {
        logMetric(PageAction.CREDITCARD_CCEDITEDT1, SubPageType.CREDITCARD);
    }

    public void logCreditCardDateEdited()
    {
        logMetric(PageAction.CREDITCARD_DATEEDITED, SubPageType.CREDITCARD);
    }

    public void logCreditCardTypingDone()
    {
        logMetric(PageAction.CREDITCARD_TYPINGDONE, SubPageType.CREDITCARD);
    }

    public void logCreditCardContinueSelected()
    {
        logMetric(PageAction.CREDITCARD_CONTINUESELECTED, SubPageType.CREDITCARD);
    }

    public void logCreditCardAligned()
    {
        logMetric(PageAction.CREDITCARD_ALIGNED, SubPageType.CREDITCARD);
    }

    public void logCreditCardSessionCancelled()
    {
        logMetric(PageAction.CREDITCARD_SESSIONCANCELLED, SubPageType.CREDITCARD);
    }

    public void logCreditCardPreferToType()
    {
        logMetric(PageAction.CREDITCARD_PREFERTOTYPE, SubPageType.CREDITCARD);
    }

    public void logCreditCardEnterManually()
    {
        logMetric(PageAction.CREDITCARD_ENTERMANUALLY, SubPageType.CREDITCARD);
    }

    /**
     * The card class variants send the same success or date outcome split by the card class named
     * in the action string, so the caller picks the wrapper that matches the card class it has.
     */
    public void logCreditCardScanSuccessfulCardClassEmbossed()
    {
        logMetric(PageAction.CREDITCARD_SCANSUCCESSFULCARDCLASSEMBOSSED, SubPageType.CREDITCARD);
    }

    public void logCreditCardScanSuccessfulCardClassNonEmbossed()
    {
        logMetric(PageAction.CREDITCARD_SCANSUCCESSFULCARDCLASSNONEMBOSSED, SubPageType.CREDITCARD);
    }

    public void logCreditCardScanSuccessfulCardClassUnknown()
    {
        logMetric(PageAction.CREDITCARD_SCANSUCCESSFULCARDCLASSUNKNOWN, SubPageType.CREDITCARD);
    }

    public void logCreditCardScanDateFailedCardClassEmbossed()
    {
        logMetric(PageAction.CREDITCARD_SCANDATEFAILEDCARDCLASSEMBOSSED, SubPageType.CREDITCARD);
    }

    public void logCreditCardScanDateFailedCardClassNonEmbossed()
    {
        logMetric(PageAction.CREDITCARD_SCANDATEFAILEDCARDCLASSNONEMBOSSED, SubPageType.CREDITCARD);
    }

    public void logCreditCardScanDateEditedCardClassEmbossed()
    {
        logMetric(PageAction.CREDITCARD_SCANDATEEDITEDCARDCLASSEMBOSSED, SubPageType.CREDITCARD);
    }

    public void logCreditCardScanDateEditedCardClassNonEmbossed()
    {
        logMetric(PageAction.CREDITCARD_SCANDATEEDITEDCARDCLASSNONEMBOSSED, SubPageType.CREDITCARD);
    }

    /**
     * Camera approval wrappers; the suffixed and unsuffixed variants differ only in the action
     * string they send.
     */
    public void logCreditCardCameraApprovalOK1()
    {
        logMetric(PageAction.CREDITCARD_CAMERAAPPROVALOK1, SubPageType.CREDITCARD);
    }

    public void logCreditCardCameraApprovalOK2()
    {
        logMetric(PageAction.CREDITCARD_CAMERAAPPROVALOK2, SubPageType.CREDITCARD);
    }

    public void logCreditCardCameraApprovalOK()
    {
        logMetric(PageAction.CREDITCARD_CAMERAAPPROVALOK, SubPageType.CREDITCARD);
    }

    public void logCreditCardCameraApprovalNotOK()
    {
        logMetric(PageAction.CREDITCARD_CAMERAAPPROVALNOTOK, SubPageType.CREDITCARD);
    }

    public void logCreditCardCameraApprovalNotOK1()
    {
        logMetric(PageAction.CREDITCARD_CAMERAAPPROVALNOTOK1, SubPageType.CREDITCARD);

    }

    public void logCreditCardCameraApprovalNotOK2()
    {
        logMetric(PageAction.CREDITCARD_CAMERAAPPROVALNOTOK2, SubPageType.CREDITCARD);

    }
    public void logCreditCardOnboardingGotItSelected()
    {
        logMetric(PageAction.CREDITCARD_ONBOARDINGGOTITSELECTED, SubPageType.CREDITCARD);
    }

    public void logCreditCardTutorialPreferToTypeSelected()
    {
        logMetric(PageAction.CREDITCARD_TUTORIALPREFERTOTYPESELECTED, SubPageType.CREDITCARD);
    }

    public void logCreditCardTutorialNextSelected()
    {
        logMetric(PageAction.CREDITCARD_TUTORIALNEXTSELECTED, SubPageType.CREDITCARD);
    }

    public void logCreditCardSessionHelp()
    {
        logMetric(PageAction.CREDITCARD_SESSIONHELP, SubPageType.CREDITCARD);
    }

    /**
     * The only wrapper that logs under the checkout sub page type rather than the credit-card one.
     */
    public void logCheckoutCreditCardScanStarted()
    {
        logMetric(PageAction.CHECKOUT_CREDITCARDSCANSTARTED, SubPageType.CHECKOUT);
    }

    /**
     * Builds the event with the boolean flag set to false and passes it straight to the helper's
     * logMetric; every public wrapper above ends here.
     */
    protected void logMetric(String pageAction, String subPageType)
    {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false));
    }

    /**
     * Same path as logMetric, except the event is built with the flag set to true.
     */
    protected void logPMETOnlyMetric(String pageAction, String subPageType)
    {
        mA9VSMetricsHelper.logMetric(mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true));
    }

    /**
     * Builds the event with the flag true and sends it with the given timer value through
     * logTimerMetricToPMET instead of logMetric.
     */
    protected void logTimerMetric(String pageAction, String subPageType, double timerValue) {
        A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true);
        mA9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, timerValue);
    }

    /**
     * Overload that sends a map of clickstream data points along with the event, which is built
     * with the flag false.
     */
    protected void logMetric(String pageAction, String subPageType, Map<String, String> clickstreamDataPoints)
    {
        // When the helper is missing, no event is built and nothing is logged.
        if (mA9VSMetricsHelper != null) {
            A9VSMetricEvent metricEvent =
                    mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false);

            // A null or empty map means nothing is logged at all, even though the event was
            // already built; a map with a single entry is enough to log.
            if (clickstreamDataPoints != null && clickstreamDataPoints.size() > 0) {
                mA9VSMetricsHelper.logMetric(metricEvent, clickstreamDataPoints );
            }
        }
    }
}
