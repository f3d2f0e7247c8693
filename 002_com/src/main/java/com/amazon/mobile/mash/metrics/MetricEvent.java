package com.amazon.mobile.mash.metrics;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One metric of the web framework: a service and method name, the metric's value (its name), an
 * optional timer and metadata. Setters return the event, so calls can be chained.
 */
public class MetricEvent {
    private final Uri mUri;
    private String mServiceName;
    private String mMethodName;
    private String mMetricValue;
    private Double mTimer;
    private final Map<String, String> mMetadata = new LinkedHashMap<>();

    public MetricEvent() {
        this(null);
    }

    /**
     * An event tagged with the URL it is about; the URL is also kept as the method name.
     */
    public MetricEvent(Uri uri) {
        mUri = uri;
        if (uri != null) {
            mMethodName = uri.getPath();
        }
    }

    public Uri getUri() {
        return mUri;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public MetricEvent setServiceName(String serviceName) {
        mServiceName = serviceName;
        return this;
    }

    public String getMethodName() {
        return mMethodName;
    }

    public MetricEvent setMethodName(String methodName) {
        mMethodName = methodName;
        return this;
    }

    public String getMetricValue() {
        return mMetricValue;
    }

    public MetricEvent setMetricValue(String metricValue) {
        mMetricValue = metricValue;
        return this;
    }

    public boolean hasTimer() {
        return mTimer != null;
    }

    public double getTimer() {
        return mTimer == null ? 0 : mTimer;
    }

    public MetricEvent setTimer(double timer) {
        mTimer = timer;
        return this;
    }

    public MetricEvent addMetadata(String key, String value) {
        mMetadata.put(key, value);
        return this;
    }

    public Map<String, String> getMetadata() {
        return Collections.unmodifiableMap(mMetadata);
    }

    @Override
    public String toString() {
        return "MetricEvent{" + mServiceName + "/" + mMethodName + " " + mMetricValue
                + (mTimer != null ? " " + mTimer : "") + " " + mMetadata + "}";
    }
}
