/*
 * Builds WebViewEvent payloads for the ISS web view. One factory makes a counter event with a
 * count of 1, and the other makes a latency event. Both stamp the current time. The builder's
 * constructor is private, so only this class's factories can create events. Any field a factory
 * does not set is copied as null.
 */
package com.amazon.mShop.iss.impl.log.loggingv2;

import com.amazon.mShop.iss.api.web.WebViewEvent;

public class WebviewEventImpl extends WebViewEvent {

    /**
     * Latency stays null here, so the event carries only a name, a count of 1 and a time.
     */
    public static WebviewEventImpl counterMetricFromString(String metricName) {
        return new WebviewEventImpl.Builder()
                .withCount(1)
                .withMetricName(metricName)
                .withTimestamp(System.currentTimeMillis())
                .build();
    }

    /**
     * The long latency is boxed to Long, and the count stays null.
     */
    public static WebviewEventImpl latencyMetricFromString(String metricName, long latency) {
        return new WebviewEventImpl.Builder()
                .withLatency(latency)
                .withMetricName(metricName)
                .withTimestamp(System.currentTimeMillis())
                .build();
    }

    public static final class Builder {
        private String metricName;
        private Long timestamp;
        private Long latency;
        private Integer count;


        private Builder() {
        }

        public Builder withMetricName(String metricName) {
            this.metricName = metricName;
            return this;
        }

        public Builder withTimestamp(Long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder withLatency(Long latency) {
            this.latency = latency;
            return this;
        }

        public Builder withCount(Integer count) {
            this.count = count;
            return this;
        }

        /**
         * Fields are copied one by one into a new event each time, so calling build twice on one
         * builder gives two separate events with the same values.
         */
        public WebviewEventImpl build() {
            WebviewEventImpl webViewEvent = new WebviewEventImpl();
            webViewEvent.timestamp = this.timestamp;
            webViewEvent.latency = this.latency;
            webViewEvent.metricName = this.metricName;
            webViewEvent.count = this.count;
            return webViewEvent;
        }
    }
}
