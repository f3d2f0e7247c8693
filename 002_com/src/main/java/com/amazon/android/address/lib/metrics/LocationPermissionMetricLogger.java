package com.amazon.android.address.lib.metrics;

import android.content.Context;

import com.amazon.client.metrics.thirdparty.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.client.metrics.thirdparty.MetricsFactory;

/**
 * Counts what the user does in the location permission flow of {@code PermissionRequestActivity}:
 * the system dialog, the information (initial) interstitial, the fallback interstitial that leads to
 * the app's settings, and a permission given there. Each event carries the key of the client that
 * asked for the permission.
 */
public class LocationPermissionMetricLogger {

    private static final String PROGRAM = "AndroidAddressLibrary";
    private static final String SOURCE = "LocationPermission";

    private final MetricsFactory mMetricsFactory;
    private final String mClientKey;

    public LocationPermissionMetricLogger(final Context context, final String clientKey) {
        mMetricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
        mClientKey = clientKey;
    }

    /**
     * @param isFirstRequest whether the system dialog was shown for the first time
     * @param isAllowed whether the user allowed the permission in it
     */
    public void logSystemPermissionDialogClick(final boolean isFirstRequest, final boolean isAllowed) {
        log("SystemPermissionDialog" + (isFirstRequest ? "First" : "Repeat") + (isAllowed ? "Allow" : "Deny"));
    }

    public void logDoNotAskAgainClicked() {
        log("SystemPermissionDialogDoNotAskAgain");
    }

    public void logInformationInterstitialImpression() {
        log("InformationInterstitialImpression");
    }

    public void logInformationInterstitialClick(final boolean isAllowed) {
        log("InformationInterstitial" + (isAllowed ? "Allow" : "Deny"));
    }

    public void logFallbackInterstitialImpression() {
        log("FallbackInterstitialImpression");
    }

    public void logFallbackInterstitialClick(final boolean isAllowed) {
        log("FallbackInterstitial" + (isAllowed ? "Allow" : "Deny"));
    }

    public void logPermissionsEnabledFromAndroidSettings() {
        log("PermissionEnabledFromAndroidSettings");
    }

    private void log(final String counterName) {
        final MetricEvent event = mMetricsFactory.createMetricEvent(PROGRAM, SOURCE);
        event.addString("ClientKey", String.valueOf(mClientKey));
        event.addCounter(counterName, 1);
        mMetricsFactory.record(event);
    }
}
