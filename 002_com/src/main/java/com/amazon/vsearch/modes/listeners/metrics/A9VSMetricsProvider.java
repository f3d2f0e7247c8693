/*
 * Supplies the session, customer, app, user agent and network details that visual search metrics
 * and click stream carry, plus the ref marker prefix and suffix.
 */
package com.amazon.vsearch.modes.listeners.metrics;

import java.util.Map;

public interface A9VSMetricsProvider {
    String getAmazonSessionId();
    String getAppVersion();
    Map<String, String> getClickStreamMetaData();
    String getCustomerId();
    Map<String, String> getPMETDataPoints();
    String getProgramName();
    String getRefMarkerPrefix();
    String getRefMarkerSuffix();
    String getSourceName();
    String getUserAgent();
    boolean isPrimeCustomer();
    Map<String, String> getNetworkMap();
}
