/*
 * Each public method records one counter of 1 for a fixed event name joined to the caller's team
 * id, so counts can be split by team. logOneCount gets the metrics factory for the application
 * context and creates an event named by the factory's system service name with this class's
 * source. It then adds the counter and records the event. Every call creates and records its own
 * event, and nothing is kept between calls.
 */
package com.amazon.mShop.location;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;
import com.amazon.mShop.platform.AndroidPlatform;

import javax.inject.Inject;

/**
 * Counts the location service's calls, one counter per event and team, under "LocationService".
 */
public class LocationMetricsLogger {

    private static final String METRICS_SOURCE = "LocationService";

    @Inject
    public LocationMetricsLogger() {
    }

    public void logGPSMissing(String teamId) {
        logOneCount("GooglePlayServicesMissing", teamId);
    }

    public void logLocationClientRequested(String teamId) {
        logOneCount("LocationClientRequested", teamId);
    }

    public void logGeocoderClientRequested(String teamId) {
        logOneCount("GeocoderClientRequested", teamId);
    }

    public void logLocationSettingsClientRequested(String teamId) {
        logOneCount("LocationSettingsClientRequested", teamId);
    }

    /**
     * Each kind of call has its own success and failure counters. For example, 3
     * GetLastKnownLocationSuccess.T and 1 GetLastKnownLocationFailure.T for team T mean one
     * failure in four counted outcomes.
     */
    public void logGetLastKnownLocationSuccess(String teamId) {
        logOneCount("GetLastKnownLocationSuccess", teamId);
    }

    public void logGetLastKnownLocationFailure(String teamId) {
        logOneCount("GetLastKnownLocationFailure", teamId);
    }

    public void logRequestLocationSuccess(String teamId) {
        logOneCount("RequestLocationSuccess", teamId);
    }

    public void logRequestLocationFailure(String teamId) {
        logOneCount("RequestLocationFailure", teamId);
    }

    public void logGeocoderSuccess(String teamId) {
        logOneCount("GeocoderSuccess", teamId);
    }

    public void logGeocoderFailure(String teamId) {
        logOneCount("GeocoderFailure", teamId);
    }

    public void logCheckLocationSettingsSuccess(String teamId) {
        logOneCount("CheckLocationSettingsSuccess", teamId);
    }

    public void logCheckLocationSettingsFailure(String teamId) {
        logOneCount("CheckLocationSettingsFailure", teamId);
    }

    private void logOneCount(String counterName, String teamId) {
        MetricsFactory metricsFactory = AndroidMetricsFactoryImpl.getInstance(
                AndroidPlatform.getInstance().getApplicationContext());
        MetricEvent metricEvent = metricsFactory.createMetricEvent(
                AndroidMetricsFactoryImpl.getSystemServiceName(), METRICS_SOURCE);
        // For example, logGeocoderFailure("Search") counts "GeocoderFailure.Search"; a null team
        // id gives the suffix "null".
        metricEvent.addCounter(counterName + "." + teamId, 1);
        metricsFactory.record(metricEvent);
    }
}
