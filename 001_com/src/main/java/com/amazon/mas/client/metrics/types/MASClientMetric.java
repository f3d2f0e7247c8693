/*
 * Tags a ResponseTimeMetric as a client metric. It forwards the name straight to the parent and
 * overrides only the reported type string and the text form, so all stored values come from the
 * parent class.
 */
package com.amazon.mas.client.metrics.types;

import com.amazon.mas.client.metrics.ResponseTimeMetric;

/**
 * MASClientMetric
 * <p>
 */
public class MASClientMetric extends ResponseTimeMetric {

    /**
     * Constructor for MASClientMetric
     * 
     * @param name metric name
     */
    public MASClientMetric(String name) {
        super(name);
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.metrics.ResponseTimeMetric#getType()
     */
    @Override
    public String getType() {
        return "MASClientMetric";
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.metrics.ResponseTimeMetric#toString()
     */
    @Override
    public String toString() {
        // Every field is read through the parent's getters. The output matches MASClientEvent's
        // except for the leading label.
        return "MASClientMetric [fullName=" + getName() + ", build=" + getBuild() + ", date=" + getDate() + ", count="
                + getCount() + ", value=" + getValue() + ", attributes=" + getAttributes() + "]";
    }

}
