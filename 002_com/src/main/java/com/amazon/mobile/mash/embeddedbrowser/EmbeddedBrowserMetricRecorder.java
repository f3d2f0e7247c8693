/*
 * Turns embedded-browser request parameters into metric dimensions and sends them through the
 * SMASH metrics recorder. It also writes log records through MASHLogger. recordTimerMetric reports
 * the milliseconds elapsed since navigation started. recordPageLoadErrorMetric counts one error,
 * adds an ErrorType dimension and then logs the same error. The static helpers shorten URL
 * identifiers to their host and read a weblab treatment to decide whether instrumentation is on.
 */
package com.amazon.mobile.mash.embeddedbrowser;

import android.net.Uri;
import android.text.TextUtils;

import com.amazon.core.services.weblab.WeblabService;
import com.amazon.mShop.loggingframework.api.MLFLogger;
import com.amazon.mobile.inappbrowser.metrics.InAppBrowserDimensionConstants$Keys;
import com.amazon.mobile.inappbrowser.metrics.InAppBrowserMetric;
import com.amazon.mobile.mash.api.NavigationParameters;
import com.amazon.mobile.mash.loggingframework.MASHLogger;
import com.amazon.mobile.mash.metrics.SMASHMetricsRecorder;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.platform.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * record metrics for embedded browser
 */
public class EmbeddedBrowserMetricRecorder {
    private static final String TAG = "EmbeddedBrowserMetricRecorder";

    /**
     * Record timer metrics with given name and launchType
     * @param metric name
     * @param requestParameters of embedded browser necessary for metrics
     */
    public void recordTimerMetric(InAppBrowserMetric metric,
            final InAppBrowserRequestParameters requestParameters) {
        SMASHMetricsRecorder metricsRecorder = SMASHMetricsRecorder.getInstance();
        // Elapsed time is the current clock minus the stored start time: a start of 1000 read at
        // 1750 reports 750 ms.
        metricsRecorder.recordTimerMetricToMinerva(metricsRecorder.createEvent(metric, getDimensions(requestParameters)),
                System.currentTimeMillis() - requestParameters.getNavigationStartTime());
    }

    private Map<String, String> getDimensions(final InAppBrowserRequestParameters requestParameters) {
        // Each call builds a new map, so the extra ErrorType entry added by
        // recordPageLoadErrorMetric never leaks into other events.
        Map<String, String> dimToValueMap = new HashMap<String, String>();

        dimToValueMap.put(InAppBrowserDimensionConstants$Keys.BrowserType.name(), "EmbeddedBrowser");
        // LaunchType is not defaulted and may go in as a null value, which HashMap accepts.
        dimToValueMap.put(InAppBrowserDimensionConstants$Keys.LaunchType.name(), requestParameters.getLaunchType());
        dimToValueMap.put(InAppBrowserDimensionConstants$Keys.CallerPageIdentifier.name(),
                requestParameters.getCallerPageIdentifier());
        dimToValueMap.put(InAppBrowserDimensionConstants$Keys.ThirdPartyPageIdentifier.name(),
                requestParameters.getThirdPartyPageIdentifier());

        return dimToValueMap;
    }

    /**
     * record page load error when the page cannot load normally
     * @param requestParameters of embedded browser necessary for metrics
     * @param errorType the type of error condition
     */
    public void recordPageLoadErrorMetric(final InAppBrowserRequestParameters requestParameters,
            final String errorType) {
        SMASHMetricsRecorder metricsRecorder = SMASHMetricsRecorder.getInstance();
        Map<String, String> dimensions = getDimensions(requestParameters);
        dimensions.put(InAppBrowserDimensionConstants$Keys.ErrorType.name(), errorType);
        // Each page load error adds a count of exactly 1 under the PageLoadError event.
        metricsRecorder.recordCounterMetricToMinerva(
                metricsRecorder.createEvent(InAppBrowserMetric.PageLoadError, dimensions), 1);

        // No navigation parameters are available here, so the log record carries no httpMethod
        // key.
        logToNexus(errorType, null, requestParameters);
    }

    /**
     * Get host if it is a URL, otherwise return the url identifier
     * @return the identifier
     */
    public static String getIdentifier(final String identifier) {
        // Both null and empty input map to "unknown", so callers never receive null from this
        // branch.
        if (TextUtils.isEmpty(identifier)) {
            return "unknown";
        }

        if (identifier.startsWith("http")) {
            return Uri.parse(identifier).getHost();
        }

        return identifier;
    }

    /**
     * get weblab to decide whether instrumentation should be enabled
     */
    public static boolean isInstrumentationEnabled() {
        WeblabService weblabService = ShopKitProvider.getService(WeblabService.class);
        String treatment = weblabService.getTreatmentWithTrigger("MASH_ANDROID_668557", "C");
        // Only the treatment "T2" turns instrumentation on. Any other result, including null,
        // returns false.
        if("T2".equals(treatment)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Logs the message together with the available request details.
     */
    public void logToNexus(String message, NavigationParameters navigationParameters, InAppBrowserRequestParameters requestParameters) {
        // Any exception during logging is caught and sent to debug output, so a logging failure
        // never reaches the metric or browser code that called this.
        try {
            HashMap<String, String> data = new HashMap<>();
            // A null argument skips its keys entirely, while a present argument writes all of its
            // keys.
            if (navigationParameters != null) {
                addToMap(data, "httpMethod", navigationParameters.getMethod());
            }
            if (requestParameters != null) {
                addToMap(data, "requestUrl", requestParameters.getThirdPartyPageIdentifier());
                addToMap(data, "caller", requestParameters.getCallerPageFullIdentifier());
                addToMap(data, "launchType", requestParameters.getLaunchType());
            }
            MASHLogger.getInstance().recordLog(message, "InAppBrowser", MLFLogger.MLFLogLevel.NON_CRITICAL, data);
        } catch (Exception e) {
            Log.d(TAG, "logToNexus: Fail to log", e);
        }
    }

    private void addToMap(Map<String, String> data, String key, Object value) {
        // Null values are stored as the text "NULL", so every key added for a present argument
        // appears in the record.
        if(value != null) {
            data.put(key, value.toString());
        } else {
            data.put(key, "NULL");
        }
    }
}
