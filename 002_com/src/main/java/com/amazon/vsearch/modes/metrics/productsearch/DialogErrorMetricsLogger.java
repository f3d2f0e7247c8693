/*
 * Logs a time-out counter event through a lazily created singleton, tagged with whichever mode
 * ModesMetricsWrapper reports as current at the moment of the call. The helper is a static field
 * assigned in the private constructor, so it is set only after getInstance has run once.
 */
package com.amazon.vsearch.modes.metrics.productsearch;

import com.a9.metrics.A9VSMetricEvent;
import com.amazon.vsearch.modes.metrics.A9VSMetricsHelper;
import com.amazon.vsearch.modes.metrics.ModesMetricsWrapper;

/**
 * All metrics for Generalized dialog
 */

public class DialogErrorMetricsLogger {

    public static class PageAction {
        public static final String TIME_OUT_DISPLAYED = "TimeOutDisplayed";
    }

    private static DialogErrorMetricsLogger mInstance = null;

    private static A9VSMetricsHelper mA9VSMetricsHelper;

    private DialogErrorMetricsLogger() {
        mA9VSMetricsHelper = A9VSMetricsHelper.getInstance();
    }

    public synchronized static DialogErrorMetricsLogger getInstance() {
        if (mInstance == null) {
            mInstance = new DialogErrorMetricsLogger();
        }
        return mInstance;
    }

    public void logTimeOutDisplayed() {
        // Read on every call, so the event follows the mode that is active when the time-out
        // appears.
        final String currentModeSubPageType = ModesMetricsWrapper.getsCurrentModeMetricsKey();
        final A9VSMetricEvent event = mA9VSMetricsHelper
                .getA9VSMetricEvent(PageAction.TIME_OUT_DISPLAYED, currentModeSubPageType, false);
        mA9VSMetricsHelper.logMetric(event);
    }
}
