package com.amazon.mobile.notifications.spear.policy;

import java.util.Collections;
import java.util.List;

/**
 * Which events of a notification are reported to the push frontend: the "events" list of the
 * policy that the notification carries in its metadata.
 */
public class PFEReportingPolicy {
    private List<String> events;

    /**
     * @param eventIdentifier the identifier of an event type, as in Constants
     * @return true when the policy lists the event type; false for null or an empty policy
     */
    public boolean isEventPresentInPolicy(String eventIdentifier) {
        return eventIdentifier != null && events != null && events.contains(eventIdentifier);
    }

    static PFEReportingPolicy empty() {
        PFEReportingPolicy policy = new PFEReportingPolicy();
        policy.events = Collections.emptyList();
        return policy;
    }
}
