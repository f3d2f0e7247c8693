/*
 * Collects a scan session's metrics in one process-wide instance, built on first use from the
 * application context. Counters gather in a single session event made by
 * createConcurrentMetricEvent, and postCountMetricsPerSession records that event as a batch. Each
 * flow observer gets its own event, kept in a map by timer name. The observer's timer runs from
 * start until finish records it or cancel drops it unrecorded. The observer methods synchronize on
 * the instance, while the counter methods take no lock.
 */
package com.amazon.mShop.search.viewit;

import android.content.Context;
import android.os.Build;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.mShop.platform.Platform;

import java.util.HashMap;
import java.util.Map;

/**
 * The scan session's metrics. Counters collect in one session event that
 * {@link #postCountMetricsPerSession()} records and clears. Each flow observer times one outcome of
 * the scan: started when the scan can reach it, recorded on its own when it is reached (finish)
 * and dropped when the scan ends another way (cancel).
 */
public class ViewItMetricHelper {
    private static final String PROGRAM = "ScanIt";
    private static final String SOURCE = "ScanItSession";

    /**
     * Assigned only in getInstance and never reset, so the session event lives as long as the
     * process.
     */
    private static ViewItMetricHelper INSTANCE = null;

    private final MetricsFactory mMetricsFactory;
    private final MetricEvent mSessionEvent;
    /**
     * Holds open observers by timer name, at most one per name. Starting a name again replaces its
     * earlier event, which is then lost without being recorded.
     */
    private final Map<String, MetricEvent> mObservers = new HashMap<String, MetricEvent>();

    /**
     * Synchronized so that concurrent first calls build only one instance and one session event.
     */
    public static synchronized ViewItMetricHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ViewItMetricHelper();
        }
        return INSTANCE;
    }

    private ViewItMetricHelper() {
        // Needs the platform's application context to be available before the first getInstance
        // call.
        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance((Context) Platform.Factory.getInstance().getApplicationContext());
        // The same event serves every session; postCountMetricsPerSession clears it instead of
        // replacing it.
        mSessionEvent = mMetricsFactory.createConcurrentMetricEvent(PROGRAM, SOURCE);
    }

    /**
     * Adds the count to the session's counter of that name.
     */
    public void logCountMetricsPerSession(final String name, final int count) {
        // Counts add up under one name until the next post; calls with 3 and then 2 leave 5.
        mSessionEvent.incrementCounter(name, count);
    }

    /**
     * Counts one session event under the prefix and the device's main CPU architecture, such as
     * "FSE.Start.CPUArch.arm64-v8a".
     */
    public void logCPUArchitectureMetrics(final String prefix) {
        // SUPPORTED_ABIS lists the preferred ABI first. No separator is added, so the prefix must
        // carry its own trailing dot.
        logCountMetricsPerSession(prefix + Build.SUPPORTED_ABIS[0], 1);
    }

    /**
     * Records the session's counters and starts the next session from zero.
     */
    public void postCountMetricsPerSession() {
        mMetricsFactory.record(mSessionEvent);
        mSessionEvent.clear();
    }

    private synchronized void startObserver(final String name) {
        // A separate, non-concurrent event per observer, so each flow records only its own timer.
        final MetricEvent event = mMetricsFactory.createMetricEvent(PROGRAM, SOURCE);
        event.startTimer(name);
        mObservers.put(name, event);
    }

    private synchronized void finishObserver(final String name) {
        // Removing before stopping means a second finish, or a finish after cancel, records
        // nothing.
        final MetricEvent event = mObservers.remove(name);
        if (event != null) {
            event.stopTimer(name);
            mMetricsFactory.record(event);
        }
    }

    private synchronized void cancelObserver(final String name) {
        // Drops the event with its running timer unrecorded; a name that is not open is ignored.
        mObservers.remove(name);
    }

    /**
     * Only the session duration observer has no cancel, so once started it stays open until it is
     * finished.
     */
    public void startFlowSessionDurationObserver() {
        startObserver("FlowSessionDuration");
    }

    public void finishFlowSessionDurationObserver() {
        finishObserver("FlowSessionDuration");
    }

    public void startFlowTimeToSuccessObserver() {
        startObserver("FlowTimeToSuccess");
    }

    public void finishFlowTimeToSuccessObserver() {
        finishObserver("FlowTimeToSuccess");
    }

    public void cancelFlowTimeToSuccessObserver() {
        cancelObserver("FlowTimeToSuccess");
    }

    public void startFlowImageSuccessObserver() {
        startObserver("FlowImageSuccess");
    }

    public void finishFlowImageSuccessObserver() {
        finishObserver("FlowImageSuccess");
    }

    public void cancelFlowImageSuccessObserver() {
        cancelObserver("FlowImageSuccess");
    }

    public void startFlowImageFailObserver() {
        startObserver("FlowImageFail");
    }

    public void finishFlowImageFailObserver() {
        finishObserver("FlowImageFail");
    }

    public void cancelFlowImageFailObserver() {
        cancelObserver("FlowImageFail");
    }

    public void startFlowBarcodeSuccessObserver() {
        startObserver("FlowBarcodeSuccess");
    }

    public void finishFlowBarcodeSuccessObserver() {
        finishObserver("FlowBarcodeSuccess");
    }

    public void cancelFlowBarcodeSuccessObserver() {
        cancelObserver("FlowBarcodeSuccess");
    }

    public void startFlowBarcodeFailObserver() {
        startObserver("FlowBarcodeFail");
    }

    public void finishFlowBarcodeFailObserver() {
        finishObserver("FlowBarcodeFail");
    }

    public void cancelFlowBarcodeFailObserver() {
        cancelObserver("FlowBarcodeFail");
    }

    public void startFlowBarcodeNoMatchesObserver() {
        startObserver("FlowBarcodeNoMatches");
    }

    public void finishFlowBarcodeNoMatchesObserver() {
        finishObserver("FlowBarcodeNoMatches");
    }

    public void cancelFlowBarcodeNoMatchesObserver() {
        cancelObserver("FlowBarcodeNoMatches");
    }

    public void startFlowBarcodeFBASuccessObserver() {
        startObserver("FlowBarcodeFBASuccess");
    }

    public void finishFlowBarcodeFBASuccessObserver() {
        finishObserver("FlowBarcodeFBASuccess");
    }

    public void cancelFlowBarcodeFBASuccessObserver() {
        cancelObserver("FlowBarcodeFBASuccess");
    }

    public void startFlowBarcodeFBAFailObserver() {
        startObserver("FlowBarcodeFBAFail");
    }

    public void finishFlowBarcodeFBAFailObserver() {
        finishObserver("FlowBarcodeFBAFail");
    }

    public void cancelFlowBarcodeFBAFailObserver() {
        cancelObserver("FlowBarcodeFBAFail");
    }

    public void startFlowBarcodeFBANoMatchesObserver() {
        startObserver("FlowBarcodeFBANoMatches");
    }

    public void finishFlowBarcodeFBANoMatchesObserver() {
        finishObserver("FlowBarcodeFBANoMatches");
    }

    public void cancelFlowBarcodeFBANoMatchesObserver() {
        cancelObserver("FlowBarcodeFBANoMatches");
    }
}
