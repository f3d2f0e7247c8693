/*
 * Implements UnifiedLogger on top of BaseAbstractDCMLogger. It turns page, script, container,
 * navigation and enum errors into counter metrics named "Error:<name>:<app version>". It also
 * builds timed events on a shared concurrent metric event and records their latencies. Every
 * counter and latency it records is also sent to the ISS web view through ISSWebViewService.
 */
package com.amazon.mShop.iss.impl.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.mShop.iss.api.web.ISSWebViewService;
import com.amazon.mShop.iss.impl.log.loggingv2.WebviewEventImpl;
import com.amazon.platform.service.ShopKitProvider;
import com.amazon.search.resources.log.BaseAbstractDCMLogger;
import com.amazon.search.resources.log.LogSettings;

import java.util.Optional;

@SuppressLint("DefaultLocale")
public class UnifiedDCMLogger extends BaseAbstractDCMLogger implements UnifiedLogger {
    public UnifiedDCMLogger(Context context, LogSettings logSettings) {
        super(context, logSettings);
    }

    @Override
    public void pageRequestError(int code) {
        // For code 404 this gives "PageRequest:4:404", then "Error:PageRequest:4:404:" plus the
        // app version name.
        error(
                getErrorMetric(
                        String.format(
                                "%s:%s:%d", "PageRequest", getHttpErrorClass(code), code)));
    }

    @Override
    public void javascriptError(int code) {
        error(
                getErrorMetric(
                        String.format("%s:%s:%d", "JavaScript", getHttpErrorClass(code), code)));
    }

    @Override
    public void webViewContainerError(int code) {
        // Unlike the page and script errors, this name has no class digit, e.g.
        // "Error:WebViewContainer:7:<version>".
        error(getErrorMetric(String.format("%s:%d", "WebViewContainer", code)));
    }

    @Override
    public void navigationError(String url) {
        // The URL goes after the version suffix, giving "Error:Navigation:<version>:<url>".
        error(String.format("%s:%s", getErrorMetric("Navigation"), url));
    }

    @Override
    public void error(MetricName metric) {
        error(getErrorMetric(metric.name()));
    }

    @Override
    public void logLocally(String msg) {
        // A null message is logged as an empty string.
        Log.e(TAG, Optional.ofNullable(msg).orElse(""));
    }

    @Override
    public void logErrorLocally(Throwable throwable) {
        Log.e(TAG, "Error", throwable);
    }

    @Override
    public AutocompleteTimedEvent newTimedEvent(MetricName metricName) {
        return newTimedEvent(metricName.name());
    }

    @Override
    public AutocompleteTimedEvent newTimedEvent(String metricName) {
        // Timed events share the concurrent metric event, and their names carry the same version
        // suffix as error names.
        return AutocompleteTimedEvent.newTimedEvent(
                appendMetricSuffix(metricName), getConcurrentMetricEvent());
    }

    @Override
    public void recordLatencyMetric(MetricEvent metricEvent, String metricName, long diff) {
        // The whole event goes to the metrics factory, and only the name and latency are mirrored
        // to the web view.
        metricsFactory.record(metricEvent);
        ShopKitProvider.getService(ISSWebViewService.class).emitMetricInWebview(
                WebviewEventImpl.latencyMetricFromString(metricName, diff));
    }

    /**
     * Builds a fresh metric event for each call, adds the app version and device type, and counts
     * 1 under the full name. The same counter is then emitted to the web view. Nothing is recorded
     * when debug is enabled.
     */
    public void error(String metricName) {
        if (DebugSettings.DEBUG_ENABLED) {
            return;
        }
        final MetricEvent metricEvent = getMetricEvent();
        addAppVersionInfo(metricEvent);
        addDeviceType(metricEvent);
        recordCounter(metricEvent, metricName, 1);
        ShopKitProvider.getService(ISSWebViewService.class).emitMetricInWebview(
                WebviewEventImpl.counterMetricFromString(metricName));
    }

    private MetricEvent getMetricEvent() {
        return getMetricEvent("TorriFenISS", SourceName.ISSWebView.name());
    }

    private MetricEvent getConcurrentMetricEvent() {
        return getConcurrentMetricEvent(
                "TorriFenISS", SourceName.ISSWebView.name());
    }

    /**
     * Takes the first character of the decimal code, so 503 gives "5" and -1 gives "-".
     */
    private String getHttpErrorClass(int code) {
        return Character.toString(String.valueOf(code).charAt(0));
    }

    private String getErrorMetric(String name) {
        return appendMetricSuffix(String.format("Error:%s", name));
    }

    private String appendMetricSuffix(String metricName) {
        return String.format("%s:%s", metricName, getAppVersionSuffix());
    }

    /**
     * Reads the installed package's versionName. If the package lookup fails it returns "", so
     * metric names then end in a bare ":".
     */
    private String getAppVersionSuffix() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logErrorLocally(e);
            return "";
        }
    }
}
