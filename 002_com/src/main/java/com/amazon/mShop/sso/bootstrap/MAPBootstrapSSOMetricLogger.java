package com.amazon.mShop.sso.bootstrap;

import android.os.Bundle;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.net.NetInfo;

/**
 * Every public method posts one event with a single counter of 1. Success and interstitial
 * counters share the event name MapBootstrapSSOSuccess, and all errors share
 * MapBootstrapSSOErrorCode. Only the counter name tells them apart.
 */
public class MAPBootstrapSSOMetricLogger {

    /**
     * Transfer Success Metric Keys.
     */
    private static final String MAP_BOOTSTRAP_SSO_SUCCESS = "MapBootstrapSSOSuccess";
    private static final String TRANSFER_BOOTSTRAP_SSO_SUCCESS = "TRANSFER_BOOTSTRAP_SSO_SUCCESS";
    private static final String BOOTSTRAP_SSO_INTERSTITIAL_CONTINUE_TAPPED = "SSOInterstitial_ContinueTapped";
    private static final String BOOTSTRAP_SSO_INTERSTITIAL_USE_DIFFERENT_ACCOUNT_TAPPED = "SSOInterstitial_UseDifferentAccountTapped";
    private static final String BOOTSTRAP_SSO_INTERSTITIAL_CONDITIONS_OF_USE_TAPPED = "SSOInterstitial_ConditionsOfUseTapped";
    private static final String BOOTSTRAP_SSO_INTERSTITIAL_SIGN_IN_SUCCESS = "SSOInterstitial_SignInSuccess";
    private static final String BOOTSTRAP_SSO_INTERSTITIAL_PRIVACY_NOTICE_TAPPED = "SSOInterstitial_PrivacyNoticeTapped";
    private static final String BOOTSTRAP_SSO_INTERSTITIAL_IMPRESSION = "SSOInterstitial_Impression";

    /**
     * Transfer Error Metric Keys
     */
    private static final String MAP_BOOTSTRAP_SSO_ERROR_CODE = "MapBootstrapSSOErrorCode";
    /**
     * This is a prefix. buildMetricName's result is appended directly, e.g. an unknown code 7
     * gives TRANSFER_BOOTSTRAP_SSO_UndefinedErrorCode7.
     */
    private static final String TRANSFER_BOOTSTRAP_SSO_ERROR = "TRANSFER_BOOTSTRAP_SSO_";
    private static final String BOOTSTRAP_SSO_INTERSTITIAL_SIGN_IN_FAILURE = "SSOInterstitial_SignInFailure";
    private static final String BOOTSTRAP_INFO_EXPIRED = "BootstrapInfoExpired";

    /**
     * Record Transfer Success
     */
    public void recordSuccess(){
        recordCounterMetric(MAP_BOOTSTRAP_SSO_SUCCESS, TRANSFER_BOOTSTRAP_SSO_SUCCESS);
    }

    /**
     * Records the fact that we've displayed the interstitial.
     */
    public void recordInterstitialImpression() {
        recordCounterMetric(MAP_BOOTSTRAP_SSO_SUCCESS, BOOTSTRAP_SSO_INTERSTITIAL_IMPRESSION);
    }

    /**
     * Records the fact that we tapped "Continue" in the interstitial.
     */
    public void recordContinueButton() {
        recordCounterMetric(MAP_BOOTSTRAP_SSO_SUCCESS, BOOTSTRAP_SSO_INTERSTITIAL_CONTINUE_TAPPED);
    }

    /**
     * Records the fact that we tapped "Sign in with a different account" in the interstitial.
     */
    public void recordDifferentAccountButton() {
        recordCounterMetric(MAP_BOOTSTRAP_SSO_SUCCESS, BOOTSTRAP_SSO_INTERSTITIAL_USE_DIFFERENT_ACCOUNT_TAPPED);
    }

    /**
     * Records the fact that we tapped "Condtions of use" in the interstitial.
     */
    public void recordConditionsOfUse() {
        recordCounterMetric(MAP_BOOTSTRAP_SSO_SUCCESS, BOOTSTRAP_SSO_INTERSTITIAL_CONDITIONS_OF_USE_TAPPED);
    }

    /**
     * Records the fact that SSO on the interstitial was successful.
     */
    public void recordInterstitialSignINSuccess() {
        recordCounterMetric(MAP_BOOTSTRAP_SSO_SUCCESS, BOOTSTRAP_SSO_INTERSTITIAL_SIGN_IN_SUCCESS);
    }

    /**
     * Records the fact that the "privacy notice" link was clicked on the interstitial.
     */
    public void recordClickOnPrivacyNotice() {
        recordCounterMetric(MAP_BOOTSTRAP_SSO_SUCCESS, BOOTSTRAP_SSO_INTERSTITIAL_PRIVACY_NOTICE_TAPPED);
    }

    /**
     * Records the fact that SSO on the interstitial failed.
     *
     * @param errorCode SSO bootstrapping error code
     * @param errorBundle the full bundle returned from the error response; used to pull off things like web SSL error codes (if any).
     */
    public void recordInterstitialSignINFailure(final int errorCode, final Bundle errorBundle) {
        // No separator is inserted, so an unknown code 7 yields
        // SSOInterstitial_SignInFailureUndefinedErrorCode7.
        final String bootstrapErrorMetric = BOOTSTRAP_SSO_INTERSTITIAL_SIGN_IN_FAILURE + buildMetricName(errorCode, NetInfo.hasNetworkConnection(), errorBundle);
        recordCounterMetric(MAP_BOOTSTRAP_SSO_ERROR_CODE, bootstrapErrorMetric);
    }

    /**
     * Record Transfer Error
     * @param errorCode SSO bootstrapping error code
     * @param errorBundle the full bundle returned from the error response
     */
    public void recordErrorCode(final int errorCode, final Bundle errorBundle) {
        // Connectivity is sampled when the metric is recorded, not when the failure happened.
        final String errorMetric = TRANSFER_BOOTSTRAP_SSO_ERROR + buildMetricName(errorCode, NetInfo.hasNetworkConnection(), errorBundle);

        recordCounterMetric(MAP_BOOTSTRAP_SSO_ERROR_CODE, errorMetric);
    }

    public void recordMapBootstrapInfoExpired() {
        // Yields TRANSFER_BOOTSTRAP_SSO_BootstrapInfoExpired under the same error event as every
        // other error.
        final String errorMetric = TRANSFER_BOOTSTRAP_SSO_ERROR + BOOTSTRAP_INFO_EXPIRED;
        recordCounterMetric(MAP_BOOTSTRAP_SSO_ERROR_CODE, errorMetric);
    }

    /**
     * Generate MetricEvent's and post to DCM
     *
     * @param metricName name of the metric event
     * @param metricCounter counter to increment
     */
    private void recordCounterMetric(final String metricName, final String metricCounter){
        // One event is created and logged per call, with value 1 and counter increment 1.0.
        final MetricEvent metricEvent = MetricsDcmWrapper.getInstance().createMetricEvent(metricName, 1);
        metricEvent.addCounter(metricCounter, 1.0);
        MetricsDcmWrapper.getInstance().logMetricEvent(metricEvent);
    }

    /**
     * Build a metric string based on the type of error thrown.
     *
     * @param errorCode the error code thrown from our web view
     * @param networkConnection whether we were able to grab a network connection or not
     * @param errorBundle the error bundle returned from the SSO bootstrapping error; used to grab SSL error codes.
     * @return Return a friendly metric of the error
     */
    String buildMetricName(final int errorCode, final boolean networkConnection, final Bundle errorBundle) {
        final MAPAccountManager.BootstrapError errorType = MAPAccountManager.BootstrapError.fromValue(errorCode);
        String errorCodeMetricString;

        // fromValue gives null for unlisted codes. The raw number is kept so that different
        // unknown codes stay distinguishable.
        if (errorType == null) { // If our error code does not equal the supported BootstrapError values
            errorCodeMetricString = "UndefinedErrorCode" + errorCode;
        } else if (MAPAccountManager.BootstrapError.NETWORK_FAILURE.equals(errorType)) {

            // Special case for network failure when we have a web ssl error code
            if (errorBundle.containsKey("com.amazon.identity.WebViewSSLErrorCode")) {
                // An SSL code takes precedence over connectivity. Only NETWORK_FAILURE reads
                // errorBundle or the connectivity flag, so other errors can pass any bundle.
                final int sslErrorCode = errorBundle.getInt("com.amazon.identity.WebViewSSLErrorCode");
                errorCodeMetricString =
                        errorType.getName() + ":SSL_Failure:" + sslErrorCode;
            } else if (networkConnection) {
                errorCodeMetricString = errorType.getName() + ":NetworkConnected";
            } else {
                errorCodeMetricString = errorType.getName() + ":NetworkNotConnected";
            }
        } else { // Use the error name as our metric string
            errorCodeMetricString = errorType.getName();
        }

        return errorCodeMetricString;
    }
}
