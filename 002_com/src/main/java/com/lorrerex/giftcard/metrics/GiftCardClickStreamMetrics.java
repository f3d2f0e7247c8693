/*
 * Names two click-stream sub-pages and builds each ref marker by prefixing the fixed string, so
 * SESSION yields "mshop_ap_am_gc_session".
 */
package com.lorrerex.giftcard.metrics;

public enum GiftCardClickStreamMetrics {
    SESSION("session"),
    SUCCESS("success");

    private final String metricName;

    private GiftCardClickStreamMetrics(String metricName) {
        this.metricName = metricName;
    }

    public String getRefMarkerName() {
        return "mshop_ap_am_gc_" + metricName;
    }

    public String getSubPageType() {
        return metricName;
    }
}
