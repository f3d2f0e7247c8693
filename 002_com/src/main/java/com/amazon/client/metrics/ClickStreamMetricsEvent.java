package com.amazon.client.metrics;

import com.amazon.client.metrics.clickstream.UsageInfo;

/**
 * A metric event that also carries the page the customer used and the browser they used it with.
 */
public interface ClickStreamMetricsEvent extends MetricEvent {

    void setUsageInfo(UsageInfo usageInfo);

    void setClickstreamUserAgent(String userAgent);

    /**
     * @return the id that the record of this event carries, so that later events can refer to it.
     */
    String getRequestId();
}
