// Stand-in for the AWS mobile analytics event (README: Stand-ins): the analytics service can't be reached from this
// machine; it holds the members that the SSNAP Pinpoint metrics sink calls.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.HashMap;
import java.util.Map;

/** One event: its type, text attributes and numeric metrics. */
public class AnalyticsEvent {
    private final String mEventType;
    private final Map<String, String> mAttributes = new HashMap<>();
    private final Map<String, Double> mMetrics = new HashMap<>();

    AnalyticsEvent(final String eventType) {
        mEventType = eventType;
    }

    public void addAttribute(final String name, final String value) {
        mAttributes.put(name, value);
    }

    public void addMetric(final String name, final Double value) {
        mMetrics.put(name, value);
    }
}
