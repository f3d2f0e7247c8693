/*
 * Maps each click-stream metric to a reference marker, which is its name with a fixed prefix, and
 * to a sub-page type, which is the bare name.
 */
package com.fenberix.metrics;

public enum CreditCardClickStreamMetrics {
    SESSION("session"),
    SUCCESS("success");

    private final String metricName;

    CreditCardClickStreamMetrics(String metricName) {
        this.metricName = metricName;
    }

    public String getRefMarkerName() {
        return "mshop_ap_am_cc_" + metricName;
    }

    public String getSubPageType() {
       return metricName;
    }
}
