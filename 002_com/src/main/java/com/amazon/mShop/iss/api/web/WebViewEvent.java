/*
 * Abstract base holding the metric name, timestamp, count and latency that web view events share.
 * Subclasses assign the protected fields, since no setters exist here.
 */
package com.amazon.mShop.iss.api.web;

import androidx.annotation.Keep;

import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * NON_NULL makes Jackson leave out any field that is still null, and the boxed types let "unset"
 * be null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public abstract class WebViewEvent {
    protected String metricName;
    protected Long timestamp;
    protected Integer count;
    protected Long latency;

    /**
     * Keep stops the code shrinker from removing these getters, which Jackson relies on to find
     * the properties.
     */
    @Keep
    public String getMetricName(){
        return metricName;
    }

    @Keep
    public Long getTimestamp() {
        return timestamp;
    }

    @Keep
    public Integer getCount() {
        return count;
    }

    @Keep
    public Long getLatency() {
        return latency;
    }
}
