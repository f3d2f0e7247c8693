/*
 * Records web view suggestion metrics as DCM events under the ISSWebView source, appending the
 * app's versionName to every timer and error name. Error methods build a type string, turn it into
 * "Error:<type>:<version>", and record a counter of 1 on an event tagged with app version and
 * device type. beginTimedEvent starts a timer on a concurrent event, and finishTimedEvent records
 * the event and then clears it. When DebugSettings.DEBUG_ENABLED is set, neither errors nor
 * timings are recorded.
 */
package com.amazon.mShop.iss.impl.web.logging;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.amazon.client.metrics.thirdparty.MetricEvent;
import com.amazon.mShop.debug.DebugSettings;
import com.amazon.search.resources.debug.RetailSearchMessageLogger;
import com.amazon.search.resources.log.BaseAbstractDCMLogger;
import com.amazon.search.resources.log.LogSettings;

import java.util.Optional;

public class DCMWebViewLogger extends BaseAbstractDCMLogger implements WebViewLogger {

    private final boolean isFirstSuggestion;

    public DCMWebViewLogger(Context context, LogSettings logSettings) {
        super(context, logSettings);
        isFirstSuggestion = true;
    }

    @Override
    public void pageRequestError(final int errorCode) {
        // For errorCode 404 the type is "PageRequest:4:404" and the recorded counter is
        // "Error:PageRequest:4:404:<versionName>".
        final String errorType = String.format("%s:%s:%d", "PageRequest", getHttpErrorClass(errorCode), errorCode);
        final String errorMetric = getErrorMetric(errorType);
        error(errorMetric);
    }

    @Override
    public void javascriptError(final int errorCode) {
        final String errorType = String.format("%s:%s:%d", "JavaScript", getHttpErrorClass(errorCode), errorCode);
        final String errorMetric = getErrorMetric(errorType);
        error(errorMetric);
    }

    @Override
    public void webViewContainerError(final int errorCode) {
        final String errorType = String.format("%s:%d", "WebViewContainer", errorCode);
        final String errorMetric = getErrorMetric(errorType);
        error(errorMetric);
    }

    @Override
    public void navigationError(final String errorMetricStr) {
        // Here the version sits before the caller's text, giving "Error:Navigation:<versionName>:"
        // followed by errorMetricStr.
        final String errorType = getErrorMetric("Navigation") + ":" + errorMetricStr;
        error(errorType);
    }

    @Override
    public void cacheError(final String errorMetricString) {
        final String errorType = "Cache:" + errorMetricString;
        final String errorMetric = getErrorMetric(errorType);
        error(errorMetric);
    }

    @Override
    public void error(final MetricName errorType) {
        error(getErrorMetric(errorType.name()));
    }

    @Override
    public void logLocally(final String message) {
        // A null message is logged as an empty string.
        Log.e(TAG, Optional.ofNullable(message).orElse(""));
    }

    @Override
    public void logErrorLocally(final Throwable e) {
        Log.e(TAG, "Error", e);
    }

    /**
     * Begins timing a particular event.
     *
     * @return the created log event
     */
    @Override
    public MetricEvent beginTimedEvent(final MetricName metricName) {
        final MetricEvent event = getConcurrentMetricEvent();
        event.startTimer(getVersionedMetric(metricName.name()));
        return event;
    }

    /**
     * Records the time of this particular event.
     */
    @Override
    public void finishTimedEvent(final MetricEvent metricEvent, final MetricName metricName) {
        if (DebugSettings.DEBUG_ENABLED) {
            return;
        }
        // A null event is ignored. Otherwise the stopped timer name matches the one started in
        // beginTimedEvent, because both are versioned from the same metricName.
        Optional.ofNullable(metricEvent).ifPresent(event -> {
            event.stopTimer(getVersionedMetric(metricName.name()));

            RetailSearchMessageLogger.logMetricEvent(event);
            metricsFactory.record(event);

            event.clear();
            event.addString("isDone", "");
        });
    }

    public void error(final String errorMetric) {
        if (DebugSettings.DEBUG_ENABLED) {
            return;
        }
        final MetricEvent event = getMetricEvent();
        addAppVersionInfo(event);
        addDeviceType(event);

        recordCounter(event, errorMetric, 1);
    }

    private MetricEvent getMetricEvent() {
        return getMetricEvent("TorriFenISS", SourceName.ISSWebView.name());
    }

    private MetricEvent getConcurrentMetricEvent() {
        return getConcurrentMetricEvent("TorriFenISS", SourceName.ISSWebView.name());
    }

    /**
     * Queried from the PackageManager on every call; if the package lookup fails, the exception
     * goes to logcat and an empty version is used.
     */
    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            logErrorLocally(e);
            return "";
        }
    }

    /**
     * Takes the first character of the decimal code, so 404 gives "4" and 503 gives "5".
     */
    private String getHttpErrorClass(int statusCode) {
        return Character.toString(String.valueOf(statusCode).charAt(0));
    }

    private String getErrorMetric(String metric) {
        return getVersionedMetric(String.format("%s:%s", "Error", metric));
    }

    private String getVersionedMetric(String metric) {
        return metric + ":" + getAppVersion();
    }
}
