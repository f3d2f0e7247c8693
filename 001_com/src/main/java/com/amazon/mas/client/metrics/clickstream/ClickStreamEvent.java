/*
 * Builds the attributes of one clickstream event as a JSONObject. The constructor sets ref-suffix
 * and page-type, and each with-method adds one more key and returns the same event so calls can be
 * chained. toAttributesJSON hands out that same object, not a copy, so with-calls made afterwards
 * still change what the caller holds.
 */
package com.amazon.mas.client.metrics.clickstream;

import com.amazon.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements a Builder for log events to the ClickStream Metric 
 * logger. 
 */
public class ClickStreamEvent {

    private static final Logger LOG = Logger.getLogger(ClickStreamEvent.class);
    private JSONObject attributes;
    
    public synchronized JSONObject toAttributesJSON() {
        return attributes;
    }
    
    private void put(String key, String value) {
        try {
            // JSONObject.put replaces any earlier value for the key, so calling a with-method
            // twice keeps the last value. The checked JSONException is rethrown unchecked so the
            // builder methods need no throws clause.
            attributes.put(key,  value);
        } catch (JSONException e) {
            LOG.e("\"impossible\" JSON exception caught", e);
            throw new RuntimeException(e);
        }
    }
    
    public ClickStreamEvent(String reftag, String pageType) {
        try {
            attributes = 
                    new JSONObject().
                    put("ref-suffix", reftag).
                    put("page-type", pageType);
        } catch (JSONException e) {
            LOG.e("\"impossible\" JSON exception occurred", e);
            throw new RuntimeException(e);
        }
    }
    
    public ClickStreamEvent withPageTypeId(String pageTypeId) {
        put("page-type-id", pageTypeId);
        return this;
    }
    
    public ClickStreamEvent withPageAction(String pageAction) {
        put("page-action", pageAction);
        return this;
    }
    
    public ClickStreamEvent withHitType(String hitType) {
        put("hitType", hitType);
        return this;
    }
    
    @Override
    public String toString() {
        String s = "ClickStreamEvent[]";
        try {
            // Pretty-prints with four-space indentation. If that fails, the bare placeholder set
            // above is returned instead.
            s = "ClickStreamEvent:[" + attributes.toString(4) + "]";
        } catch (Exception e) {
            // keep the default representation
        }
        return s;
    }
}
