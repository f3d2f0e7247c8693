/*
 * Each public method builds a counter name from a fixed API prefix, the Executed. suffix and the
 * caller's name, then records that counter as a single count.
 */
package com.amazon.mShop.location.metrics;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.platform.AndroidPlatform;

/**
 * Counts the calls of the SSNAP location module, as "<Api>Executed.<caller>" under
 * "SSNAPLocationService".
 */
public class LocationServiceSSNAPMetricsLogger {

    private static final String EXECUTED_API_SUFFIX = "Executed.";

    public void logGetLastKnownLocationExecuted(String callerName) {
        logOneCount("GetLastKnownLocation" + EXECUTED_API_SUFFIX + callerName);
    }

    public void logRequestLocation(String callerName) {
        logOneCount("RequestLocation" + EXECUTED_API_SUFFIX + callerName);
    }

    public void logCheckLocationSettingsExecuted(String callerName) {
        logOneCount("CheckLocationSettings" + EXECUTED_API_SUFFIX + callerName);
    }

    public void logGeocodeAddressStringExecuted(String callerName) {
        logOneCount("GeocodeAddressString" + EXECUTED_API_SUFFIX + callerName);
    }

    public void logReverseGeocodeLocationExecuted(String callerName) {
        logOneCount("ReverseGeocodeLocation" + EXECUTED_API_SUFFIX + callerName);
    }

    /**
     * Gets the metrics factory with the application context on every call, and records each event,
     * holding only this counter, straight away. For example, logRequestLocation("Cart") adds 1 to
     * RequestLocationExecuted.Cart.
     */
    private void logOneCount(String nameOfCounter) {
        MetricsFactory metricsFactory = AndroidMetricsFactoryImpl.getInstance(
                AndroidPlatform.getInstance().getApplicationContext());
        MetricEvent metricEvent = metricsFactory.createMetricEvent(
                AndroidMetricsFactoryImpl.getSystemServiceName(), "SSNAPLocationService");
        metricEvent.addCounter(nameOfCounter, 1);
        metricsFactory.record(metricEvent);
    }
}
