package com.amazon.mobile.location.metrics;

import android.app.Application;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;

import javax.inject.Inject;

/** MetricLogger for logging metrics on the SMASHLocationService. */
public class LocationServiceMetricLogger {
    /**
     * Obtained once at construction and reused for every recorded event.
     */
    private final MetricsFactory metricsFactory;

    @Inject
    LocationServiceMetricLogger(Application application) {
        // Looked up through getInstance using the application context.
        metricsFactory = AndroidMetricsFactoryImpl.getInstance(application.getApplicationContext());
    }

    /**
     * Counter names take the form "<Api>Executed.<callerName>". For example, caller "Search" gives
     * "GetCurrentPositionExecuted.Search". A null caller becomes "...Executed.null" through string
     * concatenation.
     */
    private static final String EXECUTED_API_SUFFIX = "Executed.";

    /** Logs a get current position metric for the specified caller. */
    public void logGetCurrentPositionExecuted(String callerName) {
        logOneCount("GetCurrentPosition" + EXECUTED_API_SUFFIX + callerName);
    }

    /** Logs a check location settings metric for the specified caller. */
    public void logCheckLocationSettingsExecuted(String callerName) {
        logOneCount("CheckLocationSettings" + EXECUTED_API_SUFFIX + callerName);
    }

    /** Logs a geocode address string metric for the specified caller. */
    public void logGeocodeAddressStringExecuted(String callerName) {
        logOneCount("GeocodeAddressString" + EXECUTED_API_SUFFIX + callerName);
    }

    /** Logs a reverse geocode location metric for the specified caller. */
    public void logReverseGeocodeLocationExecuted(String callerName) {
        logOneCount("ReverseGeocodeLocation" + EXECUTED_API_SUFFIX + callerName);
    }

    /** Logs an invalid API metric for the specified caller. */
    public void logInvalidAPIExecuted(String callerName) {
        logOneCount("InvalidAPI" + EXECUTED_API_SUFFIX + callerName);
    }

    /**
     * Logs a count of 1 for the named counter.
     */
    public void logOneCount(String nameOfCounter)
    {
        // Every per-API method ends up here with an amount of 1.
        logCount(nameOfCounter, 1);
    }

    /**
     * Submits a metric with the specified name and amount to be recorded.
     */
    public void logCount(String nameOfCounter, int amount)
    {
        // Each call creates and records its own event under "SMASHLocationService", so counts are
        // not batched across calls. The amount is passed through unchecked, so zero or negative
        // values are recorded as given.
        MetricEvent metricEvent = metricsFactory.createMetricEvent(AndroidMetricsFactoryImpl.getSystemServiceName(),
                "SMASHLocationService");
        metricEvent.addCounter(nameOfCounter, amount);
        metricsFactory.record(metricEvent);
    }

}
