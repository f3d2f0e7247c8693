/*
 * Loads a typed config over HTTP for an AppRemoteConfigRequest and reports it through the
 * request's handler. Whenever validation, the network or parsing fails, the handler gets the
 * request's default config with an error code instead. A gating experiment decides whether the
 * service runs at all, and whether the shared AppRemoteConfigCache is checked first, keyed by URL
 * path. Network results are parsed with Gson and written to the cache. Each outcome logs a
 * ref-marker metric, and network calls also log a latency timer.
 */
package com.amazon.mShop.contextualActions.appRemoteConfig;

import com.amazon.core.services.weblab.Weblab;
import com.amazon.mShop.contextualActions.R;
import com.amazon.mShop.contextualActions.utilities.metrics.ContextualActionsMetricsLogger;
import com.amazon.platform.extension.weblab.Weblabs;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * App Remote Config Service Worker
 */

public final class AppRemoteConfigProvider {
    private final Gson gson = new Gson();

    public <Config> void fetchAppRemoteConfig(final AppRemoteConfigRequest<Config> appRemoteConfigRequest) {
        // App Remote Config Service is disabled
        if (!isAppRemoteConfigServiceEnabled()) {
            return;
        }

        // Request validation
        if (!appRemoteConfigRequest.isValidRequest()) {
            appRemoteConfigRequest.getResponseHandler().onRequestCompletion(appRemoteConfigRequest.getDefaultConfig(), AppRemoteConfigError.InvalidRequest);
            logMetricFor(AppRemoteConfigConstants.appRemoteConfigInvalidRequestRef, appRemoteConfigRequest.getMetricSuffix());
            return;
        }

        // Retrieve App Remote Config from cache if it exists and app remote config cache is enabled
        if (isAppRemoteConfigCacheEnabled() && appRemoteConfigRequest.getUrl().getPath() != null) {
            Config config = AppRemoteConfigCache.getInstance().getConfig(appRemoteConfigRequest.getUrl().getPath(),
                    appRemoteConfigRequest.getResponseClass());

            if (config != null) {
                appRemoteConfigRequest.getResponseHandler().onRequestCompletion(config, AppRemoteConfigError.None);
                logMetricFor(AppRemoteConfigConstants.appRemoteConfigFromCachesRef, appRemoteConfigRequest.getMetricSuffix());
                return;
            }
        }

        // The request carries no body, which OkHttp requires for GET.
        Request request = new Request.Builder()
                    .method(appRemoteConfigRequest.getMethod(), null)
                    .url(appRemoteConfigRequest.getUrl())
                    .build();

        OkHttpClient client = new OkHttpClient();
        // Start time in epoch milliseconds, used by both callbacks for the latency metric.
        final double startTime = System.currentTimeMillis();
        // enqueue runs the call asynchronously, so the handler is invoked on an OkHttp background
        // thread rather than the caller's thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                appRemoteConfigRequest.getResponseHandler().onRequestCompletion(appRemoteConfigRequest.getDefaultConfig(),
                        AppRemoteConfigError.NetworkError);
                logMetricFor(AppRemoteConfigConstants.appRemoteConfigFromNetworkFailRef, appRemoteConfigRequest.getMetricSuffix());
                logLatencyMetric(AppRemoteConfigConstants.appRemoteConfigFetchFromNetworkTime, appRemoteConfigRequest.getMetricSuffix(), startTime);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final ResponseBody body = response.body();

                // A status outside 200 to 299, or a missing body, is treated as BadResponse.
                if (!response.isSuccessful() || body == null) {
                    appRemoteConfigRequest.getResponseHandler().onRequestCompletion(appRemoteConfigRequest.getDefaultConfig(), AppRemoteConfigError.BadResponse);
                    logMetricFor(AppRemoteConfigConstants.appRemoteConfigFromNetworkFailRef, appRemoteConfigRequest.getMetricSuffix());
                } else {
                    final Class<Config> responseClass = appRemoteConfigRequest.getResponseClass();

                    try {
                        Config responseConfig = gson.fromJson(body.charStream(), responseClass);

                        // The handler sees the parsed config before it is cached; the write
                        // happens even when the cache experiment is off, though the cache is only
                        // read under T2.
                        appRemoteConfigRequest.getResponseHandler().onRequestCompletion(responseConfig, AppRemoteConfigError.None);
                        AppRemoteConfigCache.getInstance().setConfig(appRemoteConfigRequest.getUrl().getPath(), responseConfig);
                        logMetricFor(AppRemoteConfigConstants.appRemoteConfigFromNetworkRef, appRemoteConfigRequest.getMetricSuffix());
                    } catch (JsonParseException e) {
                        appRemoteConfigRequest.getResponseHandler().onRequestCompletion(appRemoteConfigRequest.getDefaultConfig(), AppRemoteConfigError.JSONMalformatError);
                        logMetricFor(AppRemoteConfigConstants.appRemoteConfigJSONErrorRef, appRemoteConfigRequest.getMetricSuffix());
                    }
                }

                // Closing the response releases the connection on each path that does not throw;
                // latency is logged for both success and failure.
                response.close();
                logLatencyMetric(AppRemoteConfigConstants.appRemoteConfigFetchFromNetworkTime, appRemoteConfigRequest.getMetricSuffix(), startTime);
            }
        });
    }

    /**
     * Treatment matching ignores case, so t1 and T1 both enable the service; T2 enables it too and
     * also turns on the cache.
     */
    private boolean isAppRemoteConfigServiceEnabled() {
        Weblab appRemoteConfigGatingWeblab = Weblabs.getWeblab(R.id.AXF_APP_REMOTE_CONFIG_GATING_ANDROID);
        if (appRemoteConfigGatingWeblab == null) {
            return false;
        }

        String treatment = appRemoteConfigGatingWeblab.triggerAndGetTreatment();
        return "T1".equalsIgnoreCase(treatment) || "T2".equalsIgnoreCase(treatment);
    }

    private boolean isAppRemoteConfigCacheEnabled() {
        Weblab appRemoteConfigGatingWeblab = Weblabs.getWeblab(R.id.AXF_APP_REMOTE_CONFIG_GATING_ANDROID);
        if (appRemoteConfigGatingWeblab == null) {
            return false;
        }

        return "T2".equalsIgnoreCase(appRemoteConfigGatingWeblab.triggerAndGetTreatment());
    }

    /**
     * Joins the two parts with an underscore, so ref X and suffix atc give X_atc; a null part
     * yields null and the metric is skipped.
     */
    private String buildRefMarker(String ref, String metricSuffix) {
        if (ref == null || metricSuffix == null) {
            return null;
        }
        return String.format("%s_%s", ref, metricSuffix);
    }

    private void logMetricFor(String ref, String metricSuffix) {
        String marker = buildRefMarker(ref, metricSuffix);
        if (marker == null) {
            return;
        }
        ContextualActionsMetricsLogger.getInstance().logRefMarker(marker, true);
    }

    private void logLatencyMetric(String ref, String metricSuffix, double startTime) {
        String marker = buildRefMarker(ref, metricSuffix);
        if (marker == null) {
            return;
        }
        ContextualActionsMetricsLogger.getInstance().logTimerMetricsWithStartTime(marker, startTime);
    }
}
