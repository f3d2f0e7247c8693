package com.amazon.mShop.sso;

import android.os.Bundle;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.core.services.weblab.WeblabService;
import com.amazon.identity.auth.device.api.MAPAccountManager;
import com.amazon.mShop.metrics.MetricsDcmWrapper;
import com.amazon.mShop.minerva.api.MinervaWrapperMetricEvent;
import com.amazon.mShop.minerva.api.MinervaWrapperPredefinedKeys;
import com.amazon.mShop.minerva.api.MinervaWrapperService;
import com.amazon.mShop.net.NetInfo;
import com.amazon.platform.service.ShopKitProvider;

/**
 * This class records the metrics to DCM for various registration errors during MAP Registration in sso.
 */
public class MAPRegistrationMetricLogger {

    /**
     * Error and success events share one Minerva group but use different schemas, and each schema
     * must match the keys written in the recorder method that uses it.
     */
    private static final String MINERVA_MAP_REGISTRATION_METRIC_GROUP_ID = "2maxb08e";
    private static final String MINERVA_MAP_REGISTRATION_ERROR_CODE_SCHEMA_ID = "jbwt/2/02330400";
    private static final String MINERVA_MAP_REGISTRATION_SUCCESS_SCHEMA_ID = "1zl6/2/02330400";

    /**
     * Success constants are complete counter names. The *_ERROR constants are prefixes that get a
     * built metric name or AGGREGATED_ERROR_SUFFIX appended, e.g. "CENTRAL_SSO_" +
     * "UndefinedErrorCode999".
     */
    private static final String DISTRIBUTED_SSO_SUCCESS        = "DISTRIBUTED_SSO_SUCCESS";
    private static final String DISTRIBUTED_SSO_ERROR          = "DISTRIBUTED_SSO_";
    private static final String WEBVIEW_SUCCESS                = "WEBVIEW_SSO_SUCCESS";
    private static final String WEBVIEW_ERROR                  = "WEBVIEW_SSO_";
    private static final String BOOTSTRAP_SSO_SUCCESS          = "BOOTSTRAP_SSO_SUCCESS";
    private static final String BOOTSTRAP_SSO_ERROR            = "BOOTSTRAP_SSO_";
    private static final String CENTRAL_SSO_SUCCESS           = "CENTRAL_SSO_SUCCESS";
    private static final String CENTRAL_SSO_ERROR             = "CENTRAL_SSO_";

    /**
     * Appended to a source prefix to form one counter bumped on every failure of that source, e.g.
     * "WEBVIEW_SSO_Failure:All", so totals stay available next to the per-cause counters.
     */
    private static final String AGGREGATED_ERROR_SUFFIX = "Failure:All";

    private final SignInEventBroadcaster mSigninEventBroadcaster;

    public MAPRegistrationMetricLogger() {
        // Held for success notifications only; the failure and cancel paths in emitSignInFailure
        // fetch the singleton again.
        mSigninEventBroadcaster = SignInEventBroadcaster.getInstance();
    }

    /**
     * Records the metric for the error codes associated with failed Map Registration during distributed SSO.
     * This method should only be called when MAP Registered failed.
     *
     * @param errorCode The errorCode returned when registration failed.
     * @param extraData the extra data to log
     */
    void recordDistributedSSORegistrationErrorCode(int errorCode, Bundle extraData) {
        // Connectivity is sampled when the failure is reported, not when registration failed. It
        // only changes the name for NETWORK_FAILURE without an SSL code.
        final boolean networkConnected = NetInfo.hasNetworkConnection();
        final String metricName = buildMetricName(errorCode, networkConnected, extraData);
        // Every failure bumps two counters: the detailed cause and the source aggregate. The
        // failure broadcast below reuses the same detailed name.
        recordCounterErrorMetric("MapRegistrationErrorCode", DISTRIBUTED_SSO_ERROR + metricName);
        recordCounterErrorMetric("MapRegistrationErrorCode", DISTRIBUTED_SSO_ERROR + AGGREGATED_ERROR_SUFFIX);

        emitSignInFailure(errorCode, metricName, extraData, SSOSource.DISTRIBUTEDSSO);
    }

    /**
     * Records the metric for the error codes associated with failed Map Registration during Bootstrap SSO.
     *
     * @param errorCode The errorCode returned when registration failed.
     * @param extraData the extra data to log
     */
    void recordBootstrapSSORegistrationErrorCode(final int errorCode, final Bundle extraData) {
        final boolean networkConnected = NetInfo.hasNetworkConnection();
        final String metricName = buildMetricName(errorCode, networkConnected, extraData);
        recordCounterErrorMetric("MapRegistrationErrorCode", BOOTSTRAP_SSO_ERROR + metricName);
        recordCounterErrorMetric("MapRegistrationErrorCode", BOOTSTRAP_SSO_ERROR + AGGREGATED_ERROR_SUFFIX);

        emitSignInFailure(errorCode, metricName, extraData, SSOSource.BOOTSTRAPSSO);
    }

    /**
     * Records the metric for the error codes associated with failed Map Registration in the web view.
     * This method should only be called when onUnableToGetCookie callback is invoked.
     *
     * @param errorCode The errorCode returned when onUnableToGetCookie failed.
     * @param extraData the extra data to log
     */
    void recordWebViewRegistrationErrorCode(final int errorCode, final Bundle extraData) {
        final boolean networkConnected = NetInfo.hasNetworkConnection();
        final String metricName = buildMetricName(errorCode, networkConnected, extraData);
        recordCounterErrorMetric("MapRegistrationErrorCode", WEBVIEW_ERROR + metricName);
        recordCounterErrorMetric("MapRegistrationErrorCode", WEBVIEW_ERROR + AGGREGATED_ERROR_SUFFIX);

        emitSignInFailure(errorCode, metricName, extraData, SSOSource.WEBVIEW);
    }

    /**
     * Records the metric for the error codes associated with failed Map Registration during Central SSO.
     *
     * @param errorCode The errorCode returned when registration failed.
     * @param extraData the extra data to log
     */
    void recordCentralSSORegistrationErrorCode(final int errorCode, final Bundle extraData) {
        final boolean networkConnected = NetInfo.hasNetworkConnection();
        final String metricName = buildMetricName(errorCode, networkConnected, extraData);
        recordCounterErrorMetric("MapRegistrationErrorCode", CENTRAL_SSO_ERROR + metricName);
        recordCounterErrorMetric("MapRegistrationErrorCode", CENTRAL_SSO_ERROR + AGGREGATED_ERROR_SUFFIX);

        emitSignInFailure(errorCode, metricName, extraData, SSOSource.CENTRALSSO);
    }

    /**
     * Records the metric for successful Map Registration via Distributed SSO.
     */
    void recordDistributedSSORegistrationSuccess() {
        // The metric is recorded before listeners hear of the success.
        recordCounterSuccessMetric("MapRegistrationSuccess", DISTRIBUTED_SSO_SUCCESS);
        mSigninEventBroadcaster.notifySignInSuccessfullyCompleted(SSOSource.DISTRIBUTEDSSO);
    }

    /**
     * Records the metric for successful Map Registration via Bootstrap SSO.
     */
    void recordBootstrapSSORegistrationSuccess() {
        recordCounterSuccessMetric("MapRegistrationSuccess", BOOTSTRAP_SSO_SUCCESS);
        mSigninEventBroadcaster.notifySignInSuccessfullyCompleted(SSOSource.BOOTSTRAPSSO);
    }

    /**
     * Records the metric for successful Map Registration via Web View.
     */
    void recordWebviewRegistrationSuccess() {
        recordCounterSuccessMetric("MapRegistrationSuccess", WEBVIEW_SUCCESS);
        mSigninEventBroadcaster.notifySignInSuccessfullyCompleted(SSOSource.WEBVIEW);
    }

    /**
     * Records the metric for successful Map Registration via Central SSO.
     */
    void recordCentralSSORegistrationSuccess() {
        recordCounterSuccessMetric("MapRegistrationSuccess", CENTRAL_SSO_SUCCESS);
        mSigninEventBroadcaster.notifySignInSuccessfullyCompleted(SSOSource.CENTRALSSO);
    }

    /**
     * Calls both DCM and Minerva two methods for recording metrics on DCM console and Oberver dashboard.
     * Depending on Weblab treatment, uses either one or another.
     */
    private void recordCounterSuccessMetric(final String domain, final String metric) {
        // The treatment is read and cached for this app start, with "C" as the fallback. Only "T2"
        // routes to Minerva; every other value, including "C", goes to DCM. The domain argument is
        // used only on the DCM path.
        final String weblabTreatment = ShopKitProvider.getService(WeblabService.class)
                .getTreatmentAndCacheForAppStartWithTrigger("PHONE_LIB_DCM_MIGRATION_TO_MINERVA_645851", "C");

        if ("T2".equals(weblabTreatment)) {
            final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
            MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent(MINERVA_MAP_REGISTRATION_METRIC_GROUP_ID, MINERVA_MAP_REGISTRATION_SUCCESS_SCHEMA_ID);
            metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
            metricEvent.addString("successType", metric);
            metricEvent.addLong("torriFenMapRegistrationSuccessCount", 1);

            minervaWrapperService.recordMetricEvent(metricEvent);
        } else {
            // DCM receives the counter twice, once as a per-flavor event and once as a
            // flavor-aggregated event, both with the same domain and name.
            final MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent(domain);
            event.addCounter(metric, 1);

            MetricsDcmWrapper.getInstance().logMetricEvent(event);

            final MetricEvent multiFlavorEvent = MetricsDcmWrapper.getInstance().createFlavorAggregatedMetricEvent(domain);
            multiFlavorEvent.addCounter(metric, 1);

            MetricsDcmWrapper.getInstance().logMetricEvent(multiFlavorEvent);
        }
    }

    /**
     * Calls both DCM and Minerva two methods for recording metrics on DCM console and Oberver dashboard.
     * Depending on Weblab treatment, uses either one or another.
     */
    void recordCounterErrorMetric(final String domain, final String metric) {

        // Same routing as recordCounterSuccessMetric, but with the error schema and the failure
        // keys.
        final String weblabTreatment = ShopKitProvider.getService(WeblabService.class)
                .getTreatmentAndCacheForAppStartWithTrigger("PHONE_LIB_DCM_MIGRATION_TO_MINERVA_645851", "C");

        if ("T2".equals(weblabTreatment)) {
            final MinervaWrapperService minervaWrapperService = ShopKitProvider.getService(MinervaWrapperService.class);
            MinervaWrapperMetricEvent metricEvent = minervaWrapperService.createMetricEvent(MINERVA_MAP_REGISTRATION_METRIC_GROUP_ID, MINERVA_MAP_REGISTRATION_ERROR_CODE_SCHEMA_ID);
            metricEvent.addPredefined(MinervaWrapperPredefinedKeys.APP_VERSION);
            metricEvent.addString("failureType", metric);
            metricEvent.addLong("torriFenMapRegistrationFailureCount", 1);

            minervaWrapperService.recordMetricEvent(metricEvent);
        } else {
            final MetricEvent event = MetricsDcmWrapper.getInstance().createMetricEvent(domain);
            event.addCounter(metric, 1);

            MetricsDcmWrapper.getInstance().logMetricEvent(event);

            final MetricEvent multiFlavorEvent = MetricsDcmWrapper.getInstance().createFlavorAggregatedMetricEvent(domain);
            multiFlavorEvent.addCounter(metric, 1);

            MetricsDcmWrapper.getInstance().logMetricEvent(multiFlavorEvent);
        }
    }

    /**
     * Check if we should emit a cancelled event instead of a failed event. In most cases, can be determined
     * by the returned value from service. However, happened a case where MAPAcoountManager returns a Bundle
     * that contains a errorCode of REGISTRATION_CANCELED while the errorCode does not match.
     */
    void emitSignInFailure(final int errorCode, final String metricName, final Bundle extraData, final SSOSource ssoSource) {
        // Internal code 4 here must match the ":RegistrationCanceled" branch in buildMetricName.
        // extraData is read only when the error is REGISTER_FAILED.
        final MAPAccountManager.RegistrationError error = MAPAccountManager.RegistrationError.fromValue(errorCode);

        // internal error code 4 means the registration was cancelled
        if (MAPAccountManager.RegistrationError.REGISTER_FAILED.equals(error) && extraData.containsKey("errorCode") &&
                extraData.getInt("errorCode") == 4) {

            // A cancellation is broadcast without the metric name; only failures carry it.
            SignInEventBroadcaster.getInstance().notifySignInCancelled(ssoSource);
        } else {
            SignInEventBroadcaster.getInstance().notifySignInFailed(metricName, ssoSource);
        }
    }

    /**
     * Builds the error codes associated with different failure cases.
     */
    String buildMetricName(final int errorCode, final boolean networkConnected, final Bundle extraData) {
        String result = null;

        try {
            // Codes that fromValue cannot map end up in the catch below, e.g. 999 gives
            // "UndefinedErrorCode999".
            final MAPAccountManager.RegistrationError error = MAPAccountManager.RegistrationError.fromValue(errorCode);
            if (MAPAccountManager.RegistrationError.NETWORK_FAILURE.equals(error)) {
                // An SSL error code takes precedence over connectivity: SSL code 3 gives the name
                // + ":SSL_Failure:3" whatever networkConnected is.
                if (extraData.containsKey("com.amazon.identity.WebViewSSLErrorCode")) {
                    result = error.getName() + ":SSL_Failure:" + extraData.getInt("com.amazon.identity.WebViewSSLErrorCode");
                } else {
                    result = networkConnected ? error.getName() + ":NetworkConnected" : error.getName() + ":NetworkNotConnected";
                }
            } else if (MAPAccountManager.RegistrationError.REGISTER_FAILED.equals(error) && extraData.containsKey("errorCode") ) {
                final int internalErrorCode = extraData.getInt("errorCode");
                // 4: registration cancelled, 1: remote exception
                if (4 == internalErrorCode) {
                    result =  error.getName() + ":RegistrationCanceled";
                } else if (1 == internalErrorCode) {
                    result = error.getName() + ":RemoteException";
                } else {
                    // Any other internal code is kept as is, e.g. 7 gives the name +
                    // "_ErrorCode:7".
                    result = error.getName() + "_ErrorCode" + ":" + internalErrorCode;
                }
            } else {
                result = error.getName();
            }
        } catch (final IndexOutOfBoundsException e) {
            // for unknown errors that are not within the error code list, pass the raw error code
            result = "UndefinedErrorCode" + errorCode;
        }
        return result;
    }
}
