/*
 * Collects the fields of one metric event as a map from field name to a list of string values,
 * dropping null, empty or out-of-range inputs instead of storing them. Single strings and ints
 * become one-element lists, so getIndividualString can read element 0 of any stored field.
 */
package com.amazon.mShop.actionBar;

import com.amazon.mShop.metrics.AppNavEventField;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppChromeNexusMetricEvent {
    private Map<String, List<String>> metricPairs = new HashMap<String, List<String>>();

    public void putStringMetric(AppNavEventField fieldName,
                                String value) {
        // A later put for the same field replaces the earlier value, because HashMap.put
        // overwrites.
        if (value == null) return;

        // skip request id if empty
        if ((fieldName == AppNavEventField.REQUEST_ID) && value.isEmpty()) return;

        metricPairs.put(fieldName.toString(), Arrays.asList(new String[] {value}));
    }

    public void putArrayMetric(AppNavEventField fieldName,
                               List<String> value) {
        if (value == null || value.size() <= 0) return;

        // The caller's list is stored by reference, so any later change the caller makes to it
        // shows up in the event.
        metricPairs.put(fieldName.toString(), value);
    }

    public void putIntMetric(AppNavEventField fieldName,
                             int value) {
        // skip if position is less than 0
        if ((fieldName == AppNavEventField.POSITION) && (value < 0)) return;

        // For example, POSITION -1 is dropped, while 3 is stored as the list ["3"].
        putStringMetric(fieldName, Integer.toString(value));
    }

    public Map<String, List<String>> getEvent() {
        // Returns the live map, so changes made by the caller alter this event.
        return metricPairs;
    }

    public String getIndividualString(AppNavEventField fieldName) {
        List<String> value = metricPairs.get(fieldName.toString());
        if (value != null) {
            // Returns only the first entry, so an array metric holding ["a","b"] yields "a".
            return value.get(0);
        }

        return null;
    }
}
