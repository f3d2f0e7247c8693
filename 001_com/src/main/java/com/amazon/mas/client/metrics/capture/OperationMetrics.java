/*
 * Read-only view of one operation's metrics: the operation name, the request ID, and maps of
 * counters, string properties and Timing values keyed by name.
 */
package com.amazon.mas.client.metrics.capture;

import java.util.Collections;
import java.util.Map;

/**
 * This is the metrics container for a given operation and request id.
 */
public class OperationMetrics {
    
    private String operation;
    private String requestId;
    private Map<String, Long> counters;
    private Map<String, String> properties;
    private Map<String, Timing> timings;

    public String getOperation() {
        return operation;
    }

    public String getRequestId() {
        return requestId;
    }
    
    /**
     * Returns an unmodifiable view rather than a copy, so later changes to the map still show
     * through. A null map stays null. The two getters below work the same way.
     */
    public Map<String, Long> getCounters() {
        return counters != null ? Collections.unmodifiableMap(counters) : null;
    }
    
    public Map<String, String> getProperties() {
        return properties != null ? Collections.unmodifiableMap(properties) : null;
    }
    
    public Map<String, Timing> getTimings() {
        return timings != null ? Collections.unmodifiableMap(timings) : null;
    }
}
