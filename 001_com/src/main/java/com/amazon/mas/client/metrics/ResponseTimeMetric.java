package com.amazon.mas.client.metrics;

import java.util.Date;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response timing metric, reported as a timed event.
 */
public class ResponseTimeMetric implements Metric {

    /** the complete metric name */
    private final String fullName;

    /** build number */
    private String build;

    /** time of metric */
    private Date date;

    /** occurrence count */
    private int count;

    /** duration value, in milliseconds */
    private double value;

    /** Additional non-standard dimensional data */
    private JSONObject attributes;

    /**
     * default constructor
     * 
     * @param name the name
     */
    public ResponseTimeMetric(String name) {
        fullName = name;
    }

    /**
     * Returns the name
     */
    public String getName() {
        return fullName;
    }

    /**
     * Returns the value
     */
    public double getValue() {
        return value;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.metrics.Metric#setValue(double)
     */
    @Override
    public void setValue(double value) {
        this.value = value;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.metrics.Metric#setCount(int)
     */
    @Override
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Returns the count
     */
    public int getCount() {
        return count;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.metrics.Metric#setBuild(java.lang.String)
     */
    @Override
    public void setBuild(String build) {
        this.build = build;
    }

    /**
     * Returns the build
     */
    public String getBuild() {
        return build;
    }

    /**
     * Returns a copy of the date, or null if none is set
     */
    public Date getDate() {
        return date == null ? null : new Date(date.getTime()); //defensive copy
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.metrics.Metric#setDate(java.util.Date)
     */
    @Override
    public void setDate(Date d) {
        // A null argument throws NullPointerException. A date cannot be cleared once set.
        this.date = new Date(d.getTime()); //defensive copy
    }

    @Override
    public String toString() {
        return "ResponseTimeMetric [fullName=" + fullName + ", build=" + build + ", date=" + date + ", count=" + count + ", value=" + value + ", attributes=" + attributes + "]";
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.metrics.Metric#getType()
     */
    @Override
    public String getType() {
        // This type string is in ConvertMetricToMeasurement's known types list. If it changes,
        // that converter produces no payload for this metric.
        return "logTimedEvent";
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.metrics.Metric#toJSON()
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        // produces {"type": ..., "attributes": {...}}
        JSONObject attrJson = getMetricAttributes();
        return new JSONObject() // formats to match bulk message
                .put("type", getType()).put("attributes", attrJson);
    }

    /**
     * convert the metric attributes into a JSON format.
     * @return {@link JSONObject} with name/value pairs
     * @throws JSONException
     */
    private JSONObject getMetricAttributes() throws JSONException {
        // Every standard entry is written as a string. The value is turned from milliseconds into
        // seconds, so 1500 ms becomes "1.5". metricTime is epoch milliseconds. getDate() returns
        // null until setDate is called, so toJSON throws NullPointerException for a metric with no
        // date.
        JSONObject attrJson = new JSONObject()
                .put("name", getName())
                .put("value", String.valueOf(getValue() / 1000.0))
                .put("count", String.valueOf(getCount()))
                .put("build", getBuild())
                .put("metricTime", String.valueOf(getDate().getTime())); //in metrics the date is a String
        // Extra attributes are added after the standard entries. A key such as "name" or "value"
        // in attributes replaces the standard value. A JSONException from reading a key goes out
        // through toJSON.
        if (attributes != null) {
            Iterator keys = attributes.keys();
            while (keys.hasNext()) {
                String key = keys.next().toString();
                attrJson.put(key, attributes.getString(key));
            }
        }

        return attrJson;
    }

    /*
     * (non-Javadoc)
     * @see com.amazon.mas.client.metrics.Metric#setAttributes(org.json.JSONObject)
     */
    @Override
    public void setAttributes(JSONObject attributes) {
        // The object is kept by reference, so later changes the caller makes to it show up in
        // toJSON output.
        this.attributes = attributes;
    }

    /**
     * Additional non-standard dimensional data
     * @return additional data attributes
     */
    public JSONObject getAttributes() {
        return attributes;
    }
}
