/*
 * Adds clickstream details to the in-memory event. These details appear only in toString, not in
 * getAsDataPoints or saveToMap. A save-and-restore round trip therefore keeps the data points but
 * drops the usage info, event info and user agent.
 */
package com.amazon.client.metrics.internal;

import java.util.UUID;

import com.amazon.client.metrics.ClickStreamMetricsEvent;
import com.amazon.client.metrics.clickstream.EventBasedUsageInfo;
import com.amazon.client.metrics.clickstream.UsageInfo;

/**
 * A metric event with the page, user agent and event attribution of a clickstream record.
 */
public class BasicClickStreamMetricEvent extends BasicMetricEvent implements ClickStreamMetricsEvent {

    private UsageInfo mUsageInfo;
    private EventBasedUsageInfo mEventBasedUsageInfo;
    private String mUserAgent;
    /**
     * Set once from a random UUID when the event is built, so each event has its own id and clear
     * does not change it.
     */
    private final String mRequestId = UUID.randomUUID().toString();

    public BasicClickStreamMetricEvent(String program, String source) {
        super(program, source);
    }

    @Override
    public synchronized void setUsageInfo(UsageInfo usageInfo) {
        mUsageInfo = usageInfo;
    }

    @Override
    public synchronized void setClickstreamUserAgent(String userAgent) {
        mUserAgent = userAgent;
    }

    @Override
    public String getRequestId() {
        return mRequestId;
    }

    public synchronized void setEventBasedUsageInfo(EventBasedUsageInfo eventBasedUsageInfo) {
        mEventBasedUsageInfo = eventBasedUsageInfo;
    }

    @Override
    public synchronized String toString() {
        return super.toString() + " usage[" + mUsageInfo + "] event[" + mEventBasedUsageInfo + "] agent=" + mUserAgent;
    }
}
