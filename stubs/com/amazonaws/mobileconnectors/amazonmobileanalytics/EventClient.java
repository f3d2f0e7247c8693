// Stand-in for the AWS mobile analytics event client (README: Stand-ins): the analytics service can't be reached from
// this machine, so a submit hands the recorded events to no one and drops them.
package com.amazonaws.mobileconnectors.amazonmobileanalytics;

import java.util.ArrayList;
import java.util.List;

/** Makes events and keeps the recorded ones until they are submitted. */
public class EventClient {
    private final List<AnalyticsEvent> mRecordedEvents = new ArrayList<>();

    public AnalyticsEvent createEvent(final String eventType) {
        return new AnalyticsEvent(eventType);
    }

    public synchronized void recordEvent(final AnalyticsEvent event) {
        mRecordedEvents.add(event);
    }

    public synchronized void submitEvents() {
        mRecordedEvents.clear();
    }
}
