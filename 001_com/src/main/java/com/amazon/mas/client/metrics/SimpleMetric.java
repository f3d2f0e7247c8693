/*
 * Holds a metric's name, type and optional build, value, count, date and attribute data, and turns
 * them into one flat JSON object through toJSON. Name and type are fixed at construction, while
 * the other fields can be changed later through the Metric setters.
 */
package com.amazon.mas.client.metrics;

import com.amazon.assertion.Assert;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Simple metric implementation
 */
public class SimpleMetric implements Metric {
    private final String name;

    private final String type;

    private String build;

    private double value;

    private int count;

    private Date date;

    private JSONObject attributes;

    /**
     * Creates a metric with no build, value, count or date and empty attributes.
     */
    public SimpleMetric(String name, String type) {
        this(name, type, null, 0.0, 0, null, new JSONObject());
    }

    /**
     * The date is cloned, so later changes to the caller's Date do not reach this metric, and a
     * null date stays null. The attributes object is kept as the same reference that was passed
     * in.
     */
    public SimpleMetric(String name, String type, String build, double value, int count, Date date, JSONObject attributes) {
        Assert.notNull("name", name);
        this.name = name;

        Assert.notNull("type", name);
        this.type = type;

        this.build = build;
        this.value = value;
        this.count = count;

        if (date != null) {
            this.date = (Date) date.clone();
        } else {
            this.date = null;
        }
        
        this.attributes = attributes;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    @Override
    public void setValue(double value) {
        this.value = value;
    }

    public int getCount() {
        return count;
    }

    @Override
    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public void setBuild(String build) {
        this.build = build;
    }

    @Override
    public void setDate(Date d) {
        // Unlike the constructor, this does not accept null, because calling clone on a null Date
        // throws NullPointerException.
        this.date = (Date) d.clone();
    }

    @Override
    public String getType() {
        return type;
    }
    
    public JSONObject getAttributes() {
        return attributes;
    }
    
    @Override
    public void setAttributes(JSONObject attributes) {
        this.attributes = attributes;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject out = new JSONObject();
        out.put("name", name);
        out.put("type", type);
        // Value and count are always written, so a metric built with the two-argument constructor
        // still emits value 0.0 and count 0.
        out.put("value", value);
        out.put("count", count);
        // putOpt skips null values, so build, attributes and date are left out of the output when
        // they are unset, rather than written as nulls.
        out.putOpt("build", build);
        out.putOpt("attributes", attributes);
        out.putOpt("date", date);
        return out;
    }
    
}
