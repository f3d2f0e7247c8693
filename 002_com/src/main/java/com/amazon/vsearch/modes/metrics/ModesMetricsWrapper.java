/*
 * Routes the current mode's UI and search events to the ModesMetrics, FailureMetrics and
 * SearchResultsMetrics singletons, adding the mode key held in sCurrentModeMetricsKey so callers
 * never pass it. logModeDisplayed or setsCurrentModeMetricsKey sets the key, and it stays until
 * replaced. Events logged before either call therefore carry whatever key was last stored. Integer
 * search page types become image-source names through getImageSource, and getTags flattens tag
 * sets into strings. The nested TimerHelper times a search: logFSEStarted or
 * logSearchStartedWithTimers starts the clock, and a later failure display, results display or
 * logSearchEndedWithTimers logs the elapsed time.
 */
package com.amazon.vsearch.modes.metrics;

import com.a9.metrics.A9VSMetricEvent;

import java.util.Set;

/**
 * Wrapper class for all the ModeMetrics, FailureMetrics and SearchResultsMetrics
 */
public class ModesMetricsWrapper {
    /**
     * Mode key read by almost every log method below. All members are static, so this is one value
     * for the whole process, and changing it affects every event logged afterwards, whoever calls.
     */
    private static String sCurrentModeMetricsKey = "";
    /**
     * The search page type (1 camera, 2 photo, 3 gallery) of the searches timed by
     * logSearchStartedWithTimers and logSearchEndedWithTimers.
     */
    private static int sCurrentImageSource = 1;
    /**
     * Separator that getTags puts between joined tags.
     */
    private static final String SPLITTER = ":";
    /**
     * Sub-page type that logDeeplinkMetric sends instead of the current mode key when isARViewMode
     * is true.
     */
    private static final String ARVIEW_SUBPAGE_TYPE = "ARView";

    /**
     * Returns the key last stored by logModeDisplayed or setsCurrentModeMetricsKey.
     */
    public static String getsCurrentModeMetricsKey() {
        return sCurrentModeMetricsKey;
    }

    /**
     * Stores the key before logging, so the display event and every later event share it.
     * setsCurrentModeMetricsKey changes the key the same way but logs nothing.
     */
    public static void logModeDisplayed(final String modeMetricsKey) {
        sCurrentModeMetricsKey = modeMetricsKey;
        ModesMetrics.getInstance().logModeDisplayed(modeMetricsKey);
    }

    public static void setsCurrentModeMetricsKey(final String modeMetricsKey) {
        sCurrentModeMetricsKey = modeMetricsKey;
    }

    /**
     * Each method from here through logPhotoSelected forwards one event to ModesMetrics with only
     * the current key, so the event is reported under whichever mode was last displayed or set.
     */
    public static void logModeGotItSelected() {
        ModesMetrics.getInstance().logModeGotItSelected(sCurrentModeMetricsKey);
    }

    public static void logCurrentModeDisplayedModeSheet() {
        ModesMetrics.getInstance().logModeModesSheetSelected(sCurrentModeMetricsKey);
    }

    public static void logModeBackSelected() {
        ModesMetrics.getInstance().logModeBackSelected(sCurrentModeMetricsKey);
    }

    public static void logTapToStartDisplayedWithTimers() {
        ModesMetrics.getInstance().logModeTapToStartDisplayed(sCurrentModeMetricsKey);
    }

    public static void logTapToStartSelected() {
        ModesMetrics.getInstance().logModeTapToStartSelected(sCurrentModeMetricsKey);
    }

    public static void logTapToStopSelected() {
        ModesMetrics.getInstance().logModeTapToStopSelected(sCurrentModeMetricsKey);
    }

    public static void logCloseSelected() {
        ModesMetrics.getInstance().logModeClosed(sCurrentModeMetricsKey);
    }

    public static void logHelpSelected() {
        ModesMetrics.getInstance().logModeHelpSelected(sCurrentModeMetricsKey);
    }

    public static void logFlashSelected() {
        ModesMetrics.getInstance().logModeFlashSelected(sCurrentModeMetricsKey);
    }

    public static void logPinchAndZoom() {
        ModesMetrics.getInstance().logModePinchAndZoomSelected(sCurrentModeMetricsKey);
    }

    public static void logFlashOnDisplayed() {
        ModesMetrics.getInstance().logModeFlashOnDisplayed(sCurrentModeMetricsKey);
    }

    public static void logNetworkErrorDisplayed() {
        ModesMetrics.getInstance().logModeNetworkErrorDisplayed(sCurrentModeMetricsKey);
    }

    public static void logNetworkErrorGotItSelected() {
        ModesMetrics.getInstance().logModeNetworkErrorGotItSelected(sCurrentModeMetricsKey);
    }

    public static void logAuthenticityPublicCodeRecognized() {
        ModesMetrics.getInstance().logModeAuthenticityPublicCodeRecognized(sCurrentModeMetricsKey);
    }

    public static void logAuthenticityPrivateCodeRecognized() {
        ModesMetrics.getInstance().logModeAuthenticityPrivateCodeRecognized(sCurrentModeMetricsKey);
    }

    public static void logAuthenticityUnknownCodeRecognized() {
        ModesMetrics.getInstance().logModeAuthenticityUnknownCodeRecognized(sCurrentModeMetricsKey);
    }

    public static void logPhotoSelected() {
        ModesMetrics.getInstance().logModePhotoSelected(sCurrentModeMetricsKey);
    }

    /**
     * The ternary picks the sub-page type. With isARViewMode true the event goes under "ARView"
     * whatever mode is current; with false it uses the stored mode key.
     */
    public static void logDeeplinkMetric(final boolean isARViewMode, final String refmarker){
        ModesMetrics.getInstance()
                .logModeDeepLink(isARViewMode ? ARVIEW_SUBPAGE_TYPE : sCurrentModeMetricsKey, refmarker);
    }

    /* Failure Metrics */

    public static void logFailureTypeSelected(final int searchPageType) {
        // Failure events send the image-source name rather than the raw page type, together with
        // the current key. For example, searchPageType 3 is sent as "Gallery".
        FailureMetrics.getInstance().logFailureTypeSelected(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
    }

    public static void logFailureDisplayed(final int searchPageType) {
        FailureMetrics.getInstance().logFailureDisplayed(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
        // Also closes the search timer with status "Failure". For page type 1, or any unrecognised
        // type, this logs CameraFSELengthToFailure and CameraFSELength with the same elapsed time.
        TimerHelper.logFseResult(getImageSource(searchPageType),"Failure");
    }

    public static void logFailureBackToSearchSelected(int searchPageType) {
        FailureMetrics.getInstance().logFailureBackToSearchSelected(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
    }

    public static void logFailureUploadSelected(int searchPageType) {
        FailureMetrics.getInstance().logFailureUploadSelected(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
    }

    public static void logFailureTryAgainSelected(int searchPageType) {
        FailureMetrics.getInstance().logFailureTryAgainSelected(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
    }

    public static void logFailureModuleAtPosDisplayed(int searchPageType, String position) {
        FailureMetrics.getInstance().logFailureModuleAtPosDisplayed(getImageSource(searchPageType),
                position, sCurrentModeMetricsKey);
    }

    /**
     * Overload that also reports which module was shown; the two-argument form sends only the
     * position.
     */
    public static void logFailureModuleAtPosDisplayed(int searchPageType, String moduleId,
                                                      String position) {
        FailureMetrics.getInstance().logFailureModuleAtPosDisplayed(getImageSource(searchPageType),
                moduleId, position, sCurrentModeMetricsKey);
    }

    public static void logFailureModuleAtPosSelected(int searchPageType, String position) {
        FailureMetrics.getInstance().logFailureModuleAtPosSelected(getImageSource(searchPageType),
                position, sCurrentModeMetricsKey);
    }

    /**
     * Selection counterpart of the module-display overloads: one form sends the module id and one
     * does not.
     */
    public static void logFailureModuleAtPosSelected(int searchPageType, String moduleId,
                                                     String position) {
        FailureMetrics.getInstance().logFailureModuleAtPosSelected(getImageSource(searchPageType),
                moduleId, position, sCurrentModeMetricsKey);
    }

    public static void logModeProcessErrorDisplayed(final int searchPageType) {
        ModesMetrics.getInstance().logModeProcessErrorDisplayed(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
    }

    /* ModesMetrics */

    public static void logQRCodeRecognized(int searchPageType) {
        ModesMetrics.getInstance().logModeQRCodeRecognized(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
    }

    public static void logQRCodeValidated(int searchPageType) {
        ModesMetrics.getInstance().logModeQRCodeValidated(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
    }

    public static void logQRCodeFailed(int searchPageType) {
        ModesMetrics.getInstance().logModeQRCodeFailed(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
    }

    public static void logBoundingBoxDisplayed() {
        ModesMetrics.getInstance().logModeBoundingBoxDisplayed(sCurrentModeMetricsKey);
    }

    public static void logClientTimeoutWithResults() {
        ModesMetrics.getInstance().logModeClientTimeoutWithResults(sCurrentModeMetricsKey);
    }

    /**
     * Restarts the timer before logging the start event, so a later logFseResult measures from
     * this call. Calling it again in the middle of a search discards the earlier start.
     */
    public static void logFSEStarted(int searchPageType) {
        TimerHelper.startTimer();
        ModesMetrics.getInstance().logModeFSEStarted(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
    }

    /**
     * Uses the duration the caller passes instead of the timer, and neither reads nor resets the
     * stored start time.
     */
    public static void logFSEInterrupt(int searchPageType, String FSEEndStatus, double duration) {
        TimerHelper.logFSEInterrupt(getImageSource(searchPageType), FSEEndStatus, duration);
    }

    /**
     * Sets the source that logSearchStartedWithTimers and logSearchEndedWithTimers use. The value
     * stays until this is called again, so a stale source is reused if callers skip it.
     */
    public static void setCurrentImageSource(int searchPageType) {
        sCurrentImageSource = searchPageType;
    }

    /**
     * Takes the image source from the value stored by setCurrentImageSource at the moment of the
     * call.
     */
    public static void logSearchStartedWithTimers() {
        logFSEStarted(sCurrentImageSource);
    }

    /**
     * Logs the length of the search since logSearchStartedWithTimers, e.g. "CameraFSELengthToInterrupt".
     */
    public static void logSearchEndedWithTimers(String searchEndStatus) {
        TimerHelper.logFseResult(getImageSource(sCurrentImageSource), searchEndStatus);
    }

    public static void logPhotoCropBackToSearchSelected() {
        ModesMetrics.getInstance().logModePhotoCropBackToSearchSelected(sCurrentModeMetricsKey);
    }

    public static void logPhotoCropResultsScrolled() {
        ModesMetrics.getInstance().logModePhotoCropResultsScrolled(sCurrentModeMetricsKey);
    }

    public static void logPhotoCropFailureScrolled() {
        ModesMetrics.getInstance().logModePhotoCropFailureScrolled(sCurrentModeMetricsKey);
    }

    public static void logModeSessionStarted() {
        ModesMetrics.getInstance().logModeSessionStarted(sCurrentModeMetricsKey);
    }

    /* Search Result  Metrics */

    public static void logSRResultsDisplayed(final String queryIds, final int searchPageType,
                                             final String metricsKey) {
        // Treats a results display as a successful search in three steps: the mode's response
        // event, the search-results event with query ids, and then the timer result with status
        // "Success".
        ModesMetrics.getInstance().logModeResponseDisplayed(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
        SearchResultsMetrics.getInstance().logSRResultsDisplayed(queryIds,
                getImageSource(searchPageType), metricsKey, sCurrentModeMetricsKey);
        TimerHelper.logFseResult(getImageSource(searchPageType), "Success");
    }

    public static void logSRDPResultsDisplayed(final String queryIds, final String asin,
                                               final int searchPageType, final String metricsKey) {
        // Same three steps as logSRResultsDisplayed, with asin also passed to the results event.
        ModesMetrics.getInstance().logModeResponseDisplayed(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
        SearchResultsMetrics.getInstance().logSRDPResultsDisplayed(queryIds, asin,
                getImageSource(searchPageType), metricsKey, sCurrentModeMetricsKey);
        TimerHelper.logFseResult(getImageSource(searchPageType), "Success");
    }

    public static void logSRAuthenticityPublicCodeResultsDisplayed() {
        SearchResultsMetrics.getInstance()
                .logSRAuthenticityPublicCodeResultsDisplayed(sCurrentModeMetricsKey);
    }

    public static void logSRResultsBlended(final String queryIds, final Set<String> tagsSelected,
                                           final Set<String> tagsUnselected,
                                           final int searchPageType,
                                           final String metricsKey) {
        // Both tag sets are joined with ":" before sending. This overload passes metricsKey, which
        // SearchResultsMetrics puts into the action name.
        SearchResultsMetrics.getInstance().logSRResultsBlended(queryIds, getTags(tagsSelected),
                getTags(tagsUnselected), getImageSource(searchPageType), metricsKey,
                sCurrentModeMetricsKey);
    }

    public static void logSRResultsBlended(final String queryIds, final Set<String> tagsSelected,
                                           final Set<String> tagsUnselected,
                                           final int searchPageType) {
        // Without metricsKey, SearchResultsMetrics builds a shorter action name made only of the
        // image source and ResultsBlended.
        SearchResultsMetrics.getInstance().logSRResultsBlended(queryIds, getTags(tagsSelected),
                getTags(tagsUnselected), getImageSource(searchPageType), sCurrentModeMetricsKey);
    }

    public static void logSRBackToCameraSelected(final String queryIds, final int searchPageType,
                                                 final String metricsKey) {
        SearchResultsMetrics.getInstance().logSRBackToCameraSelected(queryIds,
                getImageSource(searchPageType), metricsKey, sCurrentModeMetricsKey);
    }

    public static void logSRBlendedBackToCameraSelected(final String queryIds,
                                                        final Set<String> tagsSelected,
                                                        final Set<String> tagsUnselected,
                                                        final int searchPageType) {
        SearchResultsMetrics.getInstance()
                .logSRBlendedBackToCameraSelected(queryIds, getTags(tagsSelected),
                        getTags(tagsUnselected), getImageSource(searchPageType),
                        sCurrentModeMetricsKey);
    }

    public static void logSRPhotoBackToPhotoSelected(final String queryIds,
                                                     final String metricsKey) {
        SearchResultsMetrics.getInstance()
                .logSRPhotoBackToPhotoSelected(queryIds, metricsKey, sCurrentModeMetricsKey);
    }

    public static void logSRPhotoBlendedBackToPhotoSelected(String queryIds,
                                                            final Set<String> tagsSelected,
                                                            final Set<String> tagsUnselected) {
        SearchResultsMetrics.getInstance()
                .logSRPhotoBlendedBackToPhotoSelected(queryIds, getTags(tagsSelected),
                        getTags(tagsUnselected), sCurrentModeMetricsKey);
    }

    public static void logSRRedirected(final String metricsKey) {
        SearchResultsMetrics.getInstance().logSRRedirected(metricsKey, sCurrentModeMetricsKey);
    }

    public static void logSRTapToAddIconSelected(final int searchPageType) {
        SearchResultsMetrics.getInstance()
                .logSRTapToAddIconSelected(getImageSource(searchPageType),
                        sCurrentModeMetricsKey);
    }

    public static void logSRTagUnselected(String tag, final int searchPageType) {
        SearchResultsMetrics.getInstance().logSRTagUnselected(tag, getImageSource(searchPageType),
                sCurrentModeMetricsKey);
    }

    public static void logSRSearchTermsScrolled(final int searchPageType) {
        SearchResultsMetrics.getInstance().logSRSearchTermsScrolled(getImageSource(searchPageType),
                sCurrentModeMetricsKey);
    }

    public static void logSRVLADCallFailed() {
        SearchResultsMetrics.getInstance().logSRVLADCallFailed(sCurrentModeMetricsKey);
    }

    /**
     * Maps 2 to Photo and 3 to Gallery. Every other value, including 1, 0 and negatives, falls
     * back to Camera, so an unexpected page type is never rejected.
     */
    public static String getImageSource(int searchType) {
        if (searchType == 2) {
            return SearchResultsMetrics.ImageSource.IMAGESOURCE_PHOTO;
        } else if (searchType == 3) {
            return SearchResultsMetrics.ImageSource.IMAGESOURCE_GALLERY;
        }
        return SearchResultsMetrics.ImageSource.IMAGESOURCE_CAMERA;
    }

    /**
     * Joins tags with ":" in the set's iteration order, adding the separator only once the builder
     * already holds text. For {"red", "shoe"} the result is "red:shoe" or "shoe:red", depending on
     * the set. A null or empty set returns an empty string, never null.
     */
    private static String getTags(final Set<String> tags) {
        StringBuilder stringBuilder = new StringBuilder();
        if (tags != null && !tags.isEmpty()) {
            for (String tag : tags) {
                if (!(stringBuilder.length() == 0)) {
                    stringBuilder.append(SPLITTER);
                }
                stringBuilder.append(tag);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Keeps one start time for the whole process, so only one search is timed at a time; a second
     * start overwrites the first.
     */
    private static class TimerHelper {

        /**
         * Action-name templates. The image source fills the first %s, and in the second template
         * the end status fills the other, so Photo and Success give PhotoFSELengthToSuccess.
         */
        static final String MODE_IMAGESOURCE_FSELENGTH = "%sFSELength";
        static final String MODE_IMAGESOURCE_FSELENGTHTO_FSEENDSTATUS = "%sFSELengthTo%s";

        /**
         * Milliseconds since the epoch at the last startTimer, held as a double so the subtraction
         * in logFseResult gives a double duration.
         */
        private static double sFseStartTime = 0;

        private static void logModeFSELengthTo(final String imageSource,
                                               final String fseEndStatus,
                                               final String modeSubPageType,
                                               double timerValue) {
            // Both timer loggers build the event with the flag true, as logPMETOnlyMetric in
            // SearchResultsMetrics does, then send it with the measured value through
            // logTimerMetricToPMET.
            A9VSMetricsHelper a9VSMetricsHelper = A9VSMetricsHelper.getInstance();
            A9VSMetricEvent a9VSMetricEvent =
                    a9VSMetricsHelper.getA9VSMetricEvent(String
                                    .format(MODE_IMAGESOURCE_FSELENGTHTO_FSEENDSTATUS, imageSource,
                                            fseEndStatus), modeSubPageType,
                                    true);
            a9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, timerValue);
        }

        private static void logModeFSELength(final String imageSource,
                                             final String modeSubPageType, double timerValue) {
            A9VSMetricsHelper a9VSMetricsHelper = A9VSMetricsHelper.getInstance();
            A9VSMetricEvent a9VSMetricEvent = a9VSMetricsHelper.getA9VSMetricEvent(String
                            .format(MODE_IMAGESOURCE_FSELENGTH, imageSource),
                    modeSubPageType, true);
            a9VSMetricsHelper.logTimerMetricToPMET(a9VSMetricEvent, timerValue);
        }

        private static void startTimer() {
            sFseStartTime = System.currentTimeMillis();
        }

        public static void logFseResult(final String imageSource, final String fseEndStatus) {
            // Elapsed milliseconds since startTimer. The start time is not cleared here, so
            // several results after one start all measure from that same start.
            double fseEndTime = System.currentTimeMillis() - sFseStartTime;
            // Logs the status-specific length first and then the overall length, with the same
            // value and the current mode key as sub-page type for both.
            logModeFSELengthTo(imageSource, fseEndStatus, sCurrentModeMetricsKey, fseEndTime);
            logModeFSELength(imageSource, sCurrentModeMetricsKey, fseEndTime);
        }

        /**
         * Logs two status events for the same duration: one fixed as Interrupt and one with the
         * given status. Unlike logFseResult it logs no plain FSELength event, and an fseEndStatus
         * of "Interrupt" logs the same event twice.
         */
        public static void logFSEInterrupt(final String imageSource, final String fseEndStatus,
                                           double duration) {
            // FSELengthToInterrupt ToBeLogged
            logModeFSELengthTo(imageSource, "Interrupt",
                    sCurrentModeMetricsKey, duration);

            // FSELengthTo<FSEEndStatus> ToBeLogged
            logModeFSELengthTo(imageSource, fseEndStatus, sCurrentModeMetricsKey, duration);
        }
    }
}
