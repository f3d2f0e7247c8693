/*
 * Keeps one process-wide metrics logger and one base metric event, both built from the provider
 * passed to the first init call, and sends metric events through that logger. Each log call first
 * copies the current modes session id and FSE id into the logger, and the two clickstream log
 * methods also reload the PMET data points on the shared base event from the provider. A
 * concurrent map of named timer start times lets callers measure elapsed time between calls. init
 * has to run before getInstance, the static getters or any instance method, because the static
 * fields stay null until the constructor fills them.
 */
package com.amazon.vsearch.modes.metrics;

import android.content.Context;

import com.a9.metrics.A9VSMetricEvent;
import com.a9.metrics.A9VSMetricsLogger;
import com.amazon.vsearch.modes.listeners.metrics.A9VSMetricsProvider;
import com.amazon.vsearch.modes.metrics.session.FseSessionId;
import com.amazon.vsearch.modes.metrics.session.A9VSModesSession;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class A9VSMetricsHelper {
    private static final String TAG = A9VSMetricsHelper.class.getSimpleName();
    /**
     * Set only by the constructor; every getter and log step reads the provider through this
     * static field.
     */
    private static A9VSMetricsProvider mA9VSMetricsProvider;

    private static A9VSMetricsLogger mA9VSMetricsLogger;
    private static A9VSMetricEvent mA9VSMetricEvent;

    /**
     * Null until init runs, so getInstance returns null before then.
     */
    private static A9VSMetricsHelper INSTANCE = null;

    /** The start times of the named timers, in epoch milliseconds. */
    private final Map<String, Double> mTimerStartTimes = new ConcurrentHashMap<>();

    /**
     * The provider is stored before anything else because building the logger and the base event
     * both read from it.
     */
    private A9VSMetricsHelper(final Context context, final A9VSMetricsProvider a9VSMetricsProvider) {
        mA9VSMetricsProvider = a9VSMetricsProvider;

        mA9VSMetricsLogger = new A9VSMetricsLogger(context,
                mA9VSMetricsProvider.getSourceName(),
                mA9VSMetricsProvider.getProgramName(),
                mA9VSMetricsProvider.getAppVersion(),
                mA9VSMetricsProvider.getRefMarkerPrefix());

        // Customer id, user agent, ref-marker suffix and prime status are read once here; no other
        // shown code sets them again.
        initA9VSMetricsLogger();

        mA9VSMetricEvent = new A9VSMetricEvent(
                mA9VSMetricsProvider.getClickStreamMetaData(),
                mA9VSMetricsProvider.getPMETDataPoints(),
                mA9VSMetricsProvider.getAmazonSessionId());
    }

    /**
     * Only the first call's context and provider take effect; later calls return the existing
     * instance and ignore their arguments.
     */
    public static synchronized A9VSMetricsHelper init(final Context context, final A9VSMetricsProvider a9VSMetricsProvider) {
        if (INSTANCE == null) {
            INSTANCE = new A9VSMetricsHelper(context, a9VSMetricsProvider);
        }
        return INSTANCE;
    }

    public static A9VSMetricsProvider getMetricsProvider() {
        return mA9VSMetricsProvider;
    }

    public static A9VSMetricEvent getMetricsEvent() {
        return mA9VSMetricEvent;
    }

    public static A9VSMetricsHelper getInstance() {
        return INSTANCE;
    }

    private void initA9VSMetricsLogger() {
        mA9VSMetricsLogger.setCustomerId(mA9VSMetricsProvider.getCustomerId());
        mA9VSMetricsLogger.setUserAgent(mA9VSMetricsProvider.getUserAgent());
        mA9VSMetricsLogger.setRefMarkerSuffix(mA9VSMetricsProvider.getRefMarkerSuffix());
        mA9VSMetricsLogger.setIsPrimeCustomer(mA9VSMetricsProvider.isPrimeCustomer());
    }

    /**
     * PMET data points are refreshed on the shared base event, not on the event passed in, before
     * the logger sends it.
     */
    public void logMetric(final A9VSMetricEvent a9VSMetricEvent) {
        setSessionIdAndFseId();
        setPMETMetricDataPoints();
        mA9VSMetricsLogger.logMetric(a9VSMetricEvent);
    }

    public void logMetric(final A9VSMetricEvent a9VSMetricEvent, final Map<String, String> extraClickstreamMetaData) {
        setSessionIdAndFseId();
        setPMETMetricDataPoints();
        mA9VSMetricsLogger.logMetric(a9VSMetricEvent, extraClickstreamMetaData);
    }

    /**
     * Refreshes session ids only; unlike logMetric it does not reload PMET data points.
     */
    public void logTimerMetricToPMET(final A9VSMetricEvent a9VSMetricEvent, final double elapsedTime) {
        setSessionIdAndFseId();
        mA9VSMetricsLogger.logTimerMetricToPMET(a9VSMetricEvent, elapsedTime);
    }

    /**
     * Sends an engine counter with its value; like logTimerMetricToPMET, it refreshes session ids only.
     */
    public void logEngineCountMetric(final A9VSMetricEvent a9VSMetricEvent, final int count) {
        setSessionIdAndFseId();
        mA9VSMetricsLogger.logCountMetricToPMET(a9VSMetricEvent, count);
    }

    /**
     * Starts (or starts again) the named timer.
     */
    public void StartTimer(final String timerName) {
        // The millisecond clock is widened to double, and a repeated start overwrites the earlier
        // time for that name.
        mTimerStartTimes.put(timerName, (double) System.currentTimeMillis());
    }

    /**
     * When the named timer started, in epoch milliseconds; a timer never started gives now, so that
     * it measures nothing.
     */
    public double GetStartTime(final String timerName) {
        final Double startTime = mTimerStartTimes.get(timerName);
        // For a timer started at 1000 this returns 1000.0; for an unknown name it returns the
        // current time, so now minus the result is about zero.
        return startTime != null ? startTime : System.currentTimeMillis();
    }

    public A9VSMetricEvent getA9VSMetricEvent(final String pageAction, final String subPageType, final boolean pmetOnly) {
        return mA9VSMetricEvent.getA9VSMetricEvent(pageAction, subPageType, pmetOnly);
    }

    /**
     * Read at each log call so the event carries whichever session is current when it is sent, not
     * when the helper was built.
     */
    private void setSessionIdAndFseId() {
        mA9VSMetricsLogger.setSessionId(A9VSModesSession.getInstance().getA9VSModesSessionID());
        mA9VSMetricsLogger.setFseId(FseSessionId.getInstance().get());
    }

    private void setPMETMetricDataPoints() {
        mA9VSMetricEvent.setPMETDataPoints(mA9VSMetricsProvider.getPMETDataPoints());
    }
}
