/*
 * Tags a ResponseTimeMetric as a client event. It forwards the name straight to the parent and
 * overrides only the reported type string and the text form, so all stored values come from the
 * parent class.
 */
package com.amazon.mas.client.metrics.types;

import com.amazon.mas.client.metrics.ResponseTimeMetric;

/**
 * MASClientEvent
 * <p>
 */
public class MASClientEvent extends ResponseTimeMetric {

    /**
     * Constructor for MASClientEvent
     * 
     * @param name metric name
     */
    public MASClientEvent(String name) {
        super(name);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.metrics.ResponseTimeMetric#getType()
     */
    @Override
    public String getType() {
        return "MASClientEvent";
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.metrics.ResponseTimeMetric#toString()
     */
    @Override
    public String toString() {
        // Every field is read through the parent's getters. The output matches MASClientMetric's
        // except for the leading label.
        return "MASClientEvent [fullName=" + getName() + ", build=" + getBuild() + ", date=" + getDate() + ", count="
                + getCount() + ", value=" + getValue() + ", attributes=" + getAttributes() + "]";
    }

}
