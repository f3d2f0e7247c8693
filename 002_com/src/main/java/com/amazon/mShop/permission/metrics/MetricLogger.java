/*
 * Each public log method builds a step string and passes it to log. log makes one metric event
 * under a fixed program and source, adds a counter of 1 per requested permission, and records the
 * event. So a single call for a request with two permissions raises two counters in one event. The
 * request id and the permissions are fixed at construction, so one logger serves exactly one
 * request.
 */
package com.amazon.mShop.permission.metrics;

import android.content.Context;

import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsFactory;

/**
 * Counts what happens during one permission request: for each requested permission, one counter
 * named "requestId:permission:step", where step names the screen and what the user did
 * ("InformationInterstitial:Initial:Allow", "SystemDialog:Denied", ...).
 */
public class MetricLogger {
    private static final String PROGRAM_NAME = "TorriFenPhoneApp";
    private static final String SOURCE_NAME = "PermissionService";

    private final MetricsFactory mMetricsFactory;
    private final String mRequestId;
    private final String[] mPermissions;

    public MetricLogger(final Context context, final MetricsFactory metricsFactory, final String requestId,
                        final String[] permissions) {
        mMetricsFactory = metricsFactory;
        mRequestId = requestId;
        // The array is cloned so that later changes to the caller's array cannot change which
        // counters are raised.
        mPermissions = permissions.clone();
    }

    public void logInformationInterstitialImpression(final boolean isInitialRequest) {
        log("InformationInterstitial:" + initial(isInitialRequest) + ":Impression");
    }

    public void logInformationInterstitialClick(final boolean isInitialRequest, final boolean isAllowClicked) {
        log("InformationInterstitial:" + initial(isInitialRequest) + ":" + (isAllowClicked ? "Allow" : "Deny"));
    }

    public void logFallbackInterstitialImpression() {
        log("FallbackInterstitial:Impression");
    }

    public void logFallbackInterstitialClick(final boolean isAllowClicked) {
        log("FallbackInterstitial:" + (isAllowClicked ? "Allow" : "Deny"));
    }

    public void logSystemPermissionDialogClick(final boolean isInitialRequest, final boolean isGranted) {
        log("SystemDialog:" + initial(isInitialRequest) + ":" + (isGranted ? "Granted" : "Denied"));
    }

    public void logDoNotAskAgainClicked() {
        log("SystemDialog:DoNotAskAgain");
    }

    public void logPermissionsEnabledFromAndroidSettings() {
        log("AndroidSettings:Enabled");
    }

    private static String initial(final boolean isInitialRequest) {
        return isInitialRequest ? "Initial" : "Repeat";
    }

    private void log(final String step) {
        final MetricEvent event = mMetricsFactory.createMetricEvent(PROGRAM_NAME, SOURCE_NAME);
        // An empty permissions array still records an event, just one without any counters.
        for (final String permission : mPermissions) {
            // For request id "scan" and permission CAMERA, logSystemPermissionDialogClick(true,
            // false) raises "scan:CAMERA:SystemDialog:Initial:Denied" by 1.
            event.incrementCounter(mRequestId + ":" + permission + ":" + step, 1.0);
        }
        mMetricsFactory.record(event);
    }
}
