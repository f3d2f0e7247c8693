package com.amazon.mas.client.metrics.capture;

import com.amazon.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds a Map&lt;String, OperationMetrics&gt; instance and List&lt;OperationMetrics&gt; of metrics
 * objects that have been closed, and are ready to be harvested.
 */
public class ActiveMetrics {
    
    private final static Logger log = Logger.getLogger(ActiveMetrics.class);
    
    private Map<String, OperationMetrics> activeOperationMetrics;
    private List<OperationMetrics> pendingClosedMetrics;
    
    public ActiveMetrics() {
        activeOperationMetrics = new HashMap<String, OperationMetrics>();
        pendingClosedMetrics = new ArrayList<OperationMetrics>();
    }

    /**
     * Returns the list of metrics instances ready to be harvested, or null if there are none.
     * @return the pendingClosedMetrics
     */
    public synchronized List<OperationMetrics> getPendingMetrics() {
        // Returns the live list and puts a fresh one in its place, so the caller owns the returned
        // list and each closed metric is handed out by only one call.
        List<OperationMetrics> returnList;
        // An empty list yields null rather than an empty list, so callers must check for null.
        if (pendingClosedMetrics.size() == 0) {
            returnList = null;
        } else {
            returnList = pendingClosedMetrics;
            pendingClosedMetrics = new ArrayList<OperationMetrics>();
        }
        return returnList;
    }
}
