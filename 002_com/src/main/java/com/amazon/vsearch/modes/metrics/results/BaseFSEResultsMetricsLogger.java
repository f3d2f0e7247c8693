package com.amazon.vsearch.modes.metrics.results;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.modes.url.UrlValidationErrorType;

import java.util.HashMap;
import java.util.Map;

/**
 * Base class for all FSE results (Results page) metrics.
 */
public class BaseFSEResultsMetricsLogger {
    /**
     * Prefix for the clickstream metadata keys, giving "mshop_ASIN" and "mshop_queryIds".
     */
    private static final String MSHOP_PREFIX = "mshop_";

    private static final String A9VS_ASIN = MSHOP_PREFIX + "ASIN";
    private static final String A9VS_QUERY_IDS = MSHOP_PREFIX   + "queryIds";


    private static BaseFSEResultsMetricsLogger mInstance = null;

    /**
     * Interrupt caused by an error
     */
    public static final int FSE_INTERRUPT_ERROR = 100;
    /**
     * Interrupt caused by a network issue
     */
    public static final int FSE_INTERRUPT_NETWORK = 101;
    /**
     * Interrupt caused by the user
     */
    public static final int FSE_INTERRUPT_USER = 102;

    /**
     * Prefix of every subpage name sent by this class. Set it through setCurrentSubPageType before
     * logging; while it is null, concatenation yields names such as "nullSR".
     */
    private String mCurrentSubPageType;
    /**
     * Static but assigned in the constructor, so it is only set once getInstance has built the
     * singleton.
     */
    private static A9VSMetricsHelper mA9VSMetricsHelper;

    // start time of entire fse session
    private static double mFSESessionStartTime = 0;

    // map to append extra data to clickstream and FSE query ids, dps ASIN
    private Map<String, String> mExtraClickstreamMetadata;
    /**
     * PageAction types
     */
    public static class PageAction {
        /**
         * Marks uploaded-photo searches. It is prepended to an action, e.g. "Photo" +
         * "ResultsBlended" gives "PhotoResultsBlended", or appended to a subpage.
         */
        public static final String PHOTO = "Photo";
        public static final String RESPONSE_DISPLAYED = "ResponseDisplayed";
        public static final String RESULTS_BLENDED = "ResultsBlended";
        public static final String RESULTS_DISPLAYED = "ResultsDisplayed";
        public static final String DP_RESULTS_DISPLAYED = "DPResultsDisplayed";
        public static final String FAILURE_DISPLAY = "FailureDisplayed";
        public static final String PHOTO_FAILURE_DISPLAY = "PhotoFailureDisplayed";
        public static final String FSE_LENGTH_TO_SUCCESS = "FSELengthToSuccess";
        public static final String FSE_LENGTH_TO_FAILURE = "FSELengthToFailure";
        public static final String FSE_LENGTH = "FSELength";
        private static final String NO_RESPONSE_RETURNED = "NoResponseReturned";
        private static final String RESULTS_SELECTED = "ResultsSelected";
        private static final String QR_CODE_FAILED_INVALID_HTTP = "QRCodeFailedInvalidHttpUrl";
        private static final String QR_CODE_FAILED_INVALID_SCHEME =
                "QRCodeFailedInvalidScheme";
        private static final String QR_CODE_FAILED_NON_AMAZON_URL =
                "QRCodeFailedNonAmazonHost";
        private static final String QR_CODE_FAILED_CROSS_LOCALE =
                "QRCodeFailedCrossLocale";
        private static final String FSE_LENGTH_TO_INTERRUPT = "FSELengthToInterrupt";
        private static final String FSE_LENGTH_TO_INTERRUPT_ERROR = "FSELengthToInterruptError";
        private static final String FSE_LENGTH_TO_INTERRUPT_NETWORK =
                "FSELengthToInterruptNetwork";
        private static final String FSE_LENGTH_TO_INTERRUPT_USER = "FSELengthToInterruptUser";
        private static final String CLIENT_TIMEOUT_WITHOUT_RESULTS = "ClientTimeoutWithResults";
    }

    /**
     * SubPagetypes
     */
    public static class SubPageType{
        public static final String PRODUCT_SEARCH = "ProductSearch";
        public static final String BARCODE_SCANNER = "BarcodeScanner";
        /**
         * Appended to the current subpage for results events, e.g. "ProductSearch" + "SR" gives
         * "ProductSearchSR".
         */
        private static final String SEARCH_RESULTS = "SR";
    }

    private BaseFSEResultsMetricsLogger() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
        // One map is shared by all results events. Entries are overwritten by key and never
        // removed, so an ASIN put by a product-page search is still sent with later results
        // events.
        mExtraClickstreamMetadata = new HashMap<>();
    }

    /**
     * Return the singleton instance
     * @return singleton instance of metrics logger
     */
    public synchronized static BaseFSEResultsMetricsLogger getInstance() {
        if (mInstance == null){
            mInstance = new BaseFSEResultsMetricsLogger();
        }
        return mInstance;
    }

    /**
     * Start a total fse session timer
     */
    public void startFseSession() {
        // Must run before the results or failure logs, since they subtract this from the current
        // time. While it is still 0, the reported length is the whole epoch time in milliseconds.
        mFSESessionStartTime = System.currentTimeMillis();
    }

    public void setCurrentSubPageType(final String subPageType) {
        mCurrentSubPageType = subPageType;
    }

    /**
     * Log metrics for fse search results displayed
     * @param serviceType service type that returned results
     * @param queryId FSE query id for search query
     * @param isUploadPhoto whether this search result is for an uploaded photo
     */
    public void logSearchResultsDisplayed(final String serviceType,
                                          final String queryId,
                                          final boolean isUploadPhoto) {
        // Logged for every response, separately from the results event and without the metadata
        // map.
        logResponseDisplayed();
        // Put before the results event so that event carries this search's query id, replacing any
        // earlier one.
        mExtraClickstreamMetadata.put(A9VS_QUERY_IDS, queryId);
        if (isUploadPhoto) {
            logPhotoResultsDisplayed(serviceType);
        } else {
            logResultsDisplayed(serviceType);
        }
    }

    /**
     * Log metrics for fse search results blended
     * @param queryId FSE query id for search query
     * @param isUploadPhoto whether this search result is for an uploaded photo
     */
    public void logSearchResultsBlended(final String queryId, final boolean isUploadPhoto) {
        mExtraClickstreamMetadata.put(A9VS_QUERY_IDS, queryId);
        if (isUploadPhoto) {
            logPhotoResultsBlended();
        } else {
            logResultsBlended();
        }
    }

    /**
     * Log metrics for fse product page search results displayed
     * @param serviceType service type that returned results
     * @param asin product ASIN
     * @param queryId FSE query id for search query
     * @param isUploadPhoto whether this search result is for an uploaded photo
     */
    public void logDPSearchResultsDisplayed(final String serviceType, final String asin,
                                            final String queryId,
                                            final boolean isUploadPhoto) {
        logResponseDisplayed();
        // Both keys are put before the event is logged, so it carries this product's ASIN and
        // query id.
        mExtraClickstreamMetadata.put(A9VS_ASIN, asin);
        mExtraClickstreamMetadata.put(A9VS_QUERY_IDS, queryId);
        if (isUploadPhoto) {
            logDPPhotoResultsDisplayed(serviceType);
        } else {
            logDPResultsDisplayed(serviceType);
        }
    }

    /**
     * Log metrics for FSE response displayed
     */
    private void logResponseDisplayed() {
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(PageAction.RESPONSE_DISPLAYED,
                        mCurrentSubPageType, false);
        mA9VSMetricsHelper.logMetric(event);
    }

    /**
     * Log metrics for FSE search results  displayed
     */
    private void logResultsDisplayed(String serviceType) {
        // Service type comes first, e.g. "S" + "ResultsDisplayed" gives "SResultsDisplayed".
        String pageAction = serviceType + PageAction.RESULTS_DISPLAYED;
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(pageAction,
                        mCurrentSubPageType + SubPageType.SEARCH_RESULTS, false);
        mA9VSMetricsHelper.logMetric(event, mExtraClickstreamMetadata);
        // Each displayed result also records the session length. For example, a start of 1,000 and
        // a current time of 4,500 report 3,500 ms to success and to FSELength.
        logFSELengthSuccess(System.currentTimeMillis() - mFSESessionStartTime);
    }

    /**
     * Log metrics for FSE search results blended
     */
    private void logResultsBlended() {
        // Blending sends no length timer, unlike the displayed-results events.
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(PageAction.RESULTS_BLENDED,
                        mCurrentSubPageType + SubPageType.SEARCH_RESULTS, false);
        mA9VSMetricsHelper.logMetric(event, mExtraClickstreamMetadata);
    }

    /**
     * Log metrics for FSE search results displayed from dp page
     */
    private void logDPResultsDisplayed(String serviceType) {
        String pageAction = serviceType + PageAction.DP_RESULTS_DISPLAYED;
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(pageAction,
                        mCurrentSubPageType + SubPageType.SEARCH_RESULTS, false);
        mA9VSMetricsHelper.logMetric(event, mExtraClickstreamMetadata);
        logFSELengthSuccess(System.currentTimeMillis() - mFSESessionStartTime);
    }

    private void logPhotoResultsDisplayed(String serviceType) {
        // Gives "Photo" + service type + "ResultsDisplayed", so photo and camera results are
        // counted under different actions.
        String pageAction = BaseFSEResultsMetricsLogger.PageAction.PHOTO +
                serviceType + BaseFSEResultsMetricsLogger.PageAction.RESULTS_DISPLAYED;
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(pageAction,
                        mCurrentSubPageType + SubPageType.SEARCH_RESULTS, false);
        mA9VSMetricsHelper.logMetric(event, mExtraClickstreamMetadata);
        logFSELengthSuccess(System.currentTimeMillis() - mFSESessionStartTime);
    }

    private void logPhotoResultsBlended() {
        String pageAction = BaseFSEResultsMetricsLogger.PageAction.PHOTO +
                BaseFSEResultsMetricsLogger.PageAction.RESULTS_BLENDED;
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(pageAction,
                        mCurrentSubPageType + SubPageType.SEARCH_RESULTS, false);
        mA9VSMetricsHelper.logMetric(event, mExtraClickstreamMetadata);
    }

    private void logDPPhotoResultsDisplayed(String serviceType) {
        String pageAction = BaseFSEResultsMetricsLogger.PageAction.PHOTO +
                serviceType + BaseFSEResultsMetricsLogger.PageAction.DP_RESULTS_DISPLAYED;
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(pageAction,
                        mCurrentSubPageType + SubPageType.SEARCH_RESULTS, false);
        mA9VSMetricsHelper.logMetric(event, mExtraClickstreamMetadata);
        logFSELengthSuccess(System.currentTimeMillis() - mFSESessionStartTime);
    }

    /**
     * Log metrics for FSE failure displayed
     */
    public void logFailureDisplayed() {
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(PageAction.FAILURE_DISPLAY,
                        mCurrentSubPageType, false);
        mA9VSMetricsHelper.logMetric(event);
        // Unlike the results events, failures send no clickstream metadata, only the counter and
        // the length timers.
        logFSELengthFailure(System.currentTimeMillis() - mFSESessionStartTime);
    }

    public void logPhotoFailureDisplayed() {
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(
                        PageAction.PHOTO_FAILURE_DISPLAY,
                        mCurrentSubPageType,
                        false);
        mA9VSMetricsHelper.logMetric(event);
        logFSELengthFailure(System.currentTimeMillis() - mFSESessionStartTime);
    }

    /**
     * Records the same time twice: once as the length to success and once as the overall
     * FSELength.
     */
    private void logFSELengthSuccess(double givenTime) {
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper
                .getA9VSMetricEvent(
                        PageAction.FSE_LENGTH_TO_SUCCESS,
                        mCurrentSubPageType,
                        true), givenTime);
        logFSELength(givenTime);
    }

    /**
     * Records the same time twice: once as the length to failure and once as the overall
     * FSELength.
     */
    private void logFSELengthFailure(double givenTime) {
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper
                .getA9VSMetricEvent(
                        PageAction.FSE_LENGTH_TO_FAILURE,
                        mCurrentSubPageType,
                        true), givenTime);
        logFSELength(givenTime);
    }

    /**
     * Public, so callers can record a total length directly. The success and failure paths also
     * call it.
     */
    public void logFSELength(double givenTime) {
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper
                .getA9VSMetricEvent(
                        PageAction.FSE_LENGTH,
                        mCurrentSubPageType,
                        true), givenTime);
    }

    /**
     * Log metrics for QR code security validation
     *
     * @param errorType type of security error found for the url
     */
    public void logQRCodeValidationFailed(final UrlValidationErrorType errorType) {
        // Stays null for any other error type or a null argument, and then nothing is logged.
        String pageAction = null;
        if ((errorType == UrlValidationErrorType.INVALID_HTTP_URL)) {
            pageAction = PageAction.QR_CODE_FAILED_INVALID_HTTP;
        } else if (errorType == UrlValidationErrorType.INVALID_SCHEME) {
            pageAction = PageAction.QR_CODE_FAILED_INVALID_SCHEME;
        } else if (errorType == UrlValidationErrorType.NON_AMAZON_HOST) {
            pageAction = PageAction.QR_CODE_FAILED_NON_AMAZON_URL;
        } else if (errorType == UrlValidationErrorType.AMAZON_HOST_ACROSS_LOCALE) {
            pageAction = PageAction.QR_CODE_FAILED_CROSS_LOCALE;
        }
        if (pageAction != null) {
            A9VSMetricEvent event = mA9VSMetricsHelper
                    .getA9VSMetricEvent(pageAction, mCurrentSubPageType, false);
            mA9VSMetricsHelper.logMetric(event);
        }
    }

    /**
     * Shared part of the three interrupt logs. Each of them then adds its own cause-specific timer
     * with the same time.
     */
    private void logFSELengthToInterrupt(double time) {
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper
                .getA9VSMetricEvent(
                        PageAction.FSE_LENGTH_TO_INTERRUPT,
                        mCurrentSubPageType,
                        true), time);
    }

    /**
     * Metrics for when an error triggers an interrupt.
     * @param time FSE session time in ms
     */
    public void logFSELengthToInterruptError(double time) {
        logFSELengthToInterrupt(time);
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper
                .getA9VSMetricEvent(
                        PageAction.FSE_LENGTH_TO_INTERRUPT_ERROR,
                        mCurrentSubPageType,
                        true), time);
    }

    /**
     *
     * Metrics for when a network error triggers an interrupt.
     * @param time FSE session time in ms
     */
    public void logFSELengthToInterruptNetwork(double time) {
        logFSELengthToInterrupt(time);
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper
                .getA9VSMetricEvent(
                        PageAction.FSE_LENGTH_TO_INTERRUPT_NETWORK,
                        mCurrentSubPageType,
                        true), time);
    }

    /**
     *
     * Metrics for when the user interrupts.
     * @param time FSE session time in ms
     */
    public void logFSELengthToInterruptUser(double time) {
        logFSELengthToInterrupt(time);
        mA9VSMetricsHelper.logTimerMetricToPMET(mA9VSMetricsHelper
                .getA9VSMetricEvent(
                        PageAction.FSE_LENGTH_TO_INTERRUPT_USER,
                        mCurrentSubPageType,
                        true), time);
    }


    /**
     * Log metrics for search results clicked by user
     */
    public void logResultsSelected() {
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(PageAction.RESULTS_SELECTED,
                        mCurrentSubPageType, false);
        mA9VSMetricsHelper.logMetric(event);
    }

    /**
     * Log metric when a client timeout occurs with results
     */
    public void logClientTimeoutWithResults() {
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(PageAction.CLIENT_TIMEOUT_WITHOUT_RESULTS,
                        mCurrentSubPageType, false);
        mA9VSMetricsHelper.logMetric(event);
    }

    /**
     * Log metric when no response is returned
     *
     * @param isUploadPhoto indicates if this is a photo upload search
     */
    public void logNoResponseReturned(final boolean isUploadPhoto) {
        // Here the photo marker goes on the subpage, not on the action: "ProductSearch" becomes
        // "ProductSearchPhoto".
        final String serviceType = isUploadPhoto ? BaseFSEResultsMetricsLogger.PageAction.PHOTO
                : "";
        A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(PageAction.NO_RESPONSE_RETURNED,
                        mCurrentSubPageType + serviceType,
                        false);
        mA9VSMetricsHelper.logMetric(event);
    }
}
