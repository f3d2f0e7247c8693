/*
 * Records Last Jedi movie-mode interactions as metric events through the shared A9VSMetricsHelper,
 * each tagged with the MovieLastJedi sub-page. Callers get the lazy singleton, call
 * createSessionAndLogStarted first, then call the log methods as the user acts. The start time
 * captured there is reused by logTapToStartSelected, which adds a TimeToTap timer metric after its
 * own event.
 */
package com.amazon.vsearch.moviesmode.metrics;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;

public class LastJediMetricsLogger {

    /**
     * Created once on the first getInstance call; the helper and start time are static fields
     * shared through this single instance.
     */
    private static LastJediMetricsLogger mInstance = null;
    private static A9VSMetricsHelper mA9VSMetricsHelper;
    /**
     * Milliseconds from System.currentTimeMillis at the last session start, or 0 before any start,
     * in which case the logged time-to-tap equals the current clock value.
     */
    private static double mSessionStartTime = 0;

    private LastJediMetricsLogger() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls still produce only one logger.
     */
    public synchronized static LastJediMetricsLogger getInstance() {
        if (mInstance == null) {
            mInstance = new LastJediMetricsLogger();
        }
        return mInstance;
    }

    /**
     * Resets the shared modes session id and the session start time together, so a second call
     * begins a fresh time-to-tap measurement.
     */
    public void createSessionAndLogStarted() {
        A9VSModesSession.getInstance().resetA9VSSessionID();
        mSessionStartTime = System.currentTimeMillis();
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(PageAction.SESSION_STARTED, SubPageType.MOVIE_LAST_JEDI, false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    public void logTapToStartSelected() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(PageAction.TAP_TO_START_SELECTED, SubPageType.MOVIE_LAST_JEDI, false);
        mA9VSMetricsHelper.logMetric(metricEvent);
        // Measured from the session start each time, not from the previous tap. A start at
        // 2,000,000 and a tap at 2,003,000 give 3,000 ms.
        logTimeToTap(System.currentTimeMillis() - mSessionStartTime);
    }

    public void logTapToStopSelected() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(PageAction.TAP_TO_STOP_SELECTED, SubPageType.MOVIE_LAST_JEDI, false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    public void logFlashSelected() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(PageAction.FLASH_SELECTED, SubPageType.MOVIE_LAST_JEDI, false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    public void logHelpSelected() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(PageAction.HELP_SELECTED, SubPageType.MOVIE_LAST_JEDI, false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    /**
     * Unlike the other events, this one passes true to getA9VSMetricEvent and is logged as a timer
     * with its value through logTimerMetricToPMET.
     */
    private void logTimeToTap(double val) {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(PageAction.TIME_TO_TAP, SubPageType.MOVIE_LAST_JEDI, true);
        mA9VSMetricsHelper.logTimerMetricToPMET(metricEvent, val);
    }

    public void logFailureTypeSearch() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(PageAction.FAILURE_TYPE_SEARCH, SubPageType.MOVIE_LAST_JEDI, false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    public void logFailureBackToCamera() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(PageAction.FAILURE_BACK_TO_CAMERA, SubPageType.MOVIE_LAST_JEDI, false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    public void logPinchAndZoom() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(PageAction.PINCH_AND_ZOOM, SubPageType.MOVIE_LAST_JEDI, false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    public void logGotItSelected() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(PageAction.GOT_IT_SELECTED, SubPageType.MOVIE_LAST_JEDI, false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    public void logClosed() {
        A9VSMetricEvent metricEvent = mA9VSMetricsHelper.getA9VSMetricEvent(PageAction.CLOSED, SubPageType.MOVIE_LAST_JEDI, false);
        mA9VSMetricsHelper.logMetric(metricEvent);
    }

    public static class SubPageType {
        public static final String MOVIE_LAST_JEDI = "MovieLastJedi";
    }

    /**
     * Strings sent as event names. FAILURE_BACK_TO_CAMERA sends FailureBackToCameraSelected and
     * CLOSED sends lowercase closed, so match on these values.
     */
    public static class PageAction {
        public static final String SESSION_STARTED = "SessionStarted";
        public static final String FSE_STARTED = "FSEStarted";
        public static final String TAP_TO_START_SELECTED = "TapToStartSelected";
        public static final String TAP_TO_STOP_SELECTED = "TapToStopSelected";
        public static final String FLASH_SELECTED = "FlashSelected";
        public static final String HELP_SELECTED = "HelpSelected";
        public static final String TIME_TO_TAP = "TimeToTap";
        public static final String FAILURE_TYPE_SEARCH = "FailureTypeSelected";
        public static final String FAILURE_BACK_TO_CAMERA = "FailureBackToCameraSelected";
        public static final String GOT_IT_SELECTED = "GotItSelected";
        public static final String PINCH_AND_ZOOM = "PinchAndZoomSelected";
        public static final String CLOSED = "closed";
    }

}
