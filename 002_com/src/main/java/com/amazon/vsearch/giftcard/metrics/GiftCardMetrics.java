package com.amazon.vsearch.giftcard.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;

import java.util.Map;

/**
 * Singleton that turns a launch type into a page-action name and logs it under the "GiftCard"
 * sub-page through A9VSMetricsHelper.
 */
public class GiftCardMetrics {

    /**
     * Each pattern has exactly one %s, which the log methods fill with a launch type. For example,
     * "ScanSuccess%s" with LAUNCHTYPE_MODE gives "ScanSuccessMode". Adding a second %s would make
     * String.format throw, because only one argument is passed.
     */
    public class PageAction {
        //Gift Card Related Metrics
        static final String GIFTCARD_SESSIONSTARTED_LAUNCHTYPE = "SessionStarted%s";
        //Gift Card Related Metrics
        static final String GIFTCARD_SCANSUCCESS_LAUNCHTYPE = "ScanSuccess%s";
        //Gift Card Related Metrics
        static final String GIFTCARD_SCANFAILED_LAUNCHTYPE = "ScanFailed%s";
        // Metrics to track when a type is selected
        static final String GIFTCARD_TYPESELECTED_LAUNCHTYPE = "TypeSelected%s";
        // Metrics to track when Re-Scan Selected
        static final String GIFTCARD_RESCANSELECTED_LAUNCHTYPE = "RescanSelected%s";
        // Metrics to track when GiftCard Onboarding is closed
        static final String GIFTCARD_ONBOARDINGCLOSED_LAUNCHTYPE = "OnboardingClosed%s";
        // Metrics to track the type of "GotIt" selected
        static final String GIFTCARD_ONBOARDINGGOTITSELECTED_LAUNCHTYPE = "OnboardingGotItSelected%s";
        // Metrics to track the type of "CloseSelected" selected
        static final String GIFTCARD_CLOSESELECTED_LAUNCHTYPE = "CloseSelected%s";
        // Metrics to track the type of "OnboardingHelpSelected" selected
        static final String GIFTCARD_ONBOARDINGHELPSELECTED_LAUNCHTYPE = "OnboardingHelpSelected%s";
        // Metrics to track the type of "HelpSelected" selected
        static final String GIFTCARD_HELPSELECTED_LAUNCHTYPE = "HelpSelected%s";
        // Metrics to track the type of "GIFTCARD_SCANSESSIONSTARTED"
        static final String GIFTCARD_SCANSESSIONSTARTED_LAUNCHTYPE = "ScanSessionStarted%s";
    }

    /**
     * Suffixes meant for the %s in the PageAction patterns.
     */
    public class LaunchType {
        public static final String LAUNCHTYPE_MODE = "Mode";
        public static final String LAUNCHTYPE_NONMODE = "NonMode";
    }

    public class SubPageType {
        static final String GIFTCARD = "GiftCard";
    }

    public class ScanEndStatus {
        public static final String SCANENDSTATUS_SUCCESS = "Success";
        public static final String SCANENDSTATUS_FAILURE = "Failure";
        public static final String SCANENDSTATUS_INTERRUPT = "Interrupt";
    }

    private final A9VSMetricsHelper mA9VSMetricsHelper;

    /**
     * Created lazily by getInstance and never reset.
     */
    private static GiftCardMetrics mInstance = null;

    private GiftCardMetrics() {

        // The helper is read once here; later calls reuse this same reference.
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized GiftCardMetrics getInstance() {
        if (mInstance == null) {
            mInstance = new GiftCardMetrics();
        }

        return mInstance;
    }

    /**
     * Tracks gift card session started related metrics.
     *
     * @param launchType records the launch type of gift card
     */
    public void logGiftCardSessionStarted(String launchType) {

        // String.format writes a null launchType as "null", giving "SessionStartednull". The
        // method does not check the argument.
        String pageAction = String.format(PageAction.GIFTCARD_SESSIONSTARTED_LAUNCHTYPE,
                launchType);

        logMetric(pageAction, SubPageType.GIFTCARD);
    }

    public void logGiftCardScanSuccess(String launchType) {

        String pageAction = String.format(PageAction.GIFTCARD_SCANSUCCESS_LAUNCHTYPE,
                launchType);

        logMetric(pageAction, SubPageType.GIFTCARD);
    }

    public void logGiftCardScanFailed(String launchType) {

        String pageAction = String.format(PageAction.GIFTCARD_SCANFAILED_LAUNCHTYPE,
                launchType);

        logMetric(pageAction, SubPageType.GIFTCARD);
    }

    public void logGiftCardTypeSelected(String launchType) {

        String pageAction = String.format(PageAction.GIFTCARD_TYPESELECTED_LAUNCHTYPE,
                launchType);

        logMetric(pageAction, SubPageType.GIFTCARD);
    }

    public void logGiftCardRescanSelected(String launchType) {

        String pageAction = String.format(PageAction.GIFTCARD_RESCANSELECTED_LAUNCHTYPE,
                launchType);

        logMetric(pageAction, SubPageType.GIFTCARD);
    }

    public void logGiftCardOnboardingClosed(String launchType) {

        String pageAction = String.format(PageAction.GIFTCARD_ONBOARDINGCLOSED_LAUNCHTYPE,
                launchType);

        logMetric(pageAction, SubPageType.GIFTCARD);
    }

    public void logGiftCardOnboardingGotItSelected(String launchType) {

        String pageAction = String.format(PageAction.GIFTCARD_ONBOARDINGGOTITSELECTED_LAUNCHTYPE,
                launchType);

        logMetric(pageAction, SubPageType.GIFTCARD);
    }

    public void logGiftCardCloseSelected(String launchType) {

        String pageAction = String.format(PageAction.GIFTCARD_CLOSESELECTED_LAUNCHTYPE,
                launchType);

        logMetric(pageAction, SubPageType.GIFTCARD);
    }

    public void logGiftCardOnboardingHelpSelected(String launchType) {

        String pageAction = String.format(PageAction.GIFTCARD_ONBOARDINGHELPSELECTED_LAUNCHTYPE,
                launchType);

        logMetric(pageAction, SubPageType.GIFTCARD);
    }

    public void logGiftCardHelpSelected(String launchType) {

        String pageAction = String.format(PageAction.GIFTCARD_HELPSELECTED_LAUNCHTYPE,
                launchType);

        logMetric(pageAction, SubPageType.GIFTCARD);
    }

    public void logGiftCardScanSessionStarted(String launchType) {

        String pageAction = String.format(PageAction.GIFTCARD_SCANSESSIONSTARTED_LAUNCHTYPE,
                launchType);

        logMetric(pageAction, SubPageType.GIFTCARD);
    }

    /**
     * Individual method for recording app metrics. Wraps A9VSMetricsHelper.logMetric(A9VSMetricEvent)
     * for explicit classification in metrics.
     *
     * @param pageAction
     * @param subPageType
     */
    protected void logMetric(final String pageAction, final String subPageType) {
        // This passes false as the last flag, while logPMETOnlyMetric and logTimerMetric pass
        // true. That flag is the only difference from logPMETOnlyMetric.
        mA9VSMetricsHelper.logMetric(
                mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, false));
    }

    /**
     * Individual method for recording app metrics. Wraps A9VSMetricsHelper.logMetric(A9VSMetricEvent)
     * for explicit classification in metrics.
     *
     * @param pageAction
     * @param subPageType
     */
    protected void logPMETOnlyMetric(final String pageAction,
                                    final String subPageType) {
        // Same as the two-argument logMetric, except the flag passed is true.
        mA9VSMetricsHelper.logMetric(
                mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true));
    }

    /**
     * Individual method for recording app metrics. Wraps A9VSMetricsHelper.logTimerMetricToPMET(A9VSMetricEvent, double)
     * for explicit classification in metrics.
     *
     * @param pageAction
     * @param subPageType
     * @param timerValue
     */
    protected void logTimerMetric(final String pageAction,
                                  final String subPageType,
                                  final double timerValue) {
        // timerValue is passed on unchanged, so callers choose the unit.
        mA9VSMetricsHelper.logTimerMetricToPMET(
                mA9VSMetricsHelper.getA9VSMetricEvent(pageAction, subPageType, true), timerValue);
    }

    /**
     * Individual method for recording app metrics. Wraps A9VSMetricsHelper.logMetric(A9VSMetricEvent, java.util.Map<java.lang.String, java.lang.String>)
     * for explicit classification in metrics.
     *
     * @param pageAction
     * @param subPageType
     * @param clickstreamDataPoints
     */
    protected void logMetric(final String pageAction, final String subPageType,
                             final Map<String, String> clickstreamDataPoints) {

        // If the helper is null, nothing is logged and nothing is thrown.
        if (null != mA9VSMetricsHelper) {
            final A9VSMetricEvent a9VSMetricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(pageAction,
                    subPageType,
                    false);

            // When the map is null or empty, the event is built but never logged. Use the
            // two-argument logMetric to record an event without data points.
            if (null != clickstreamDataPoints && clickstreamDataPoints.size() > 0) {

                mA9VSMetricsHelper.logMetric(a9VSMetricEvent, clickstreamDataPoints);
            }
        }
    }
}
