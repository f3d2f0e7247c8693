package com.amazon.mas.client.metrics;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A measurement that the app store client records, typed by getType and sent as toJSON.
 */
public interface Metric {

    void setValue(double value);

    void setCount(int count);

    void setBuild(String build);

    void setDate(Date d);

    String getType();

    void setAttributes(JSONObject attributes);

    JSONObject toJSON() throws JSONException;
}
