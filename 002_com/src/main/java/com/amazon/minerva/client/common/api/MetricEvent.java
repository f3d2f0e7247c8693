package com.amazon.minerva.client.common.api;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/*
 * Stand-in for the Minerva metrics client library (not served by any registry here).
 */

/**
 * One metric: the values recorded under a namespace and metric name, and the predefined keys whose
 * values the client adds. The weight tells how many events this one stands for.
 */
public class MetricEvent {
    private final String mNamespace;
    private final String mMetricName;
    private final int mWeight;
    private final Map<String, Object> mValues = new LinkedHashMap<>();
    private final Set<Predefined> mPredefineds = EnumSet.noneOf(Predefined.class);

    public MetricEvent(final String namespace, final String metricName) {
        this(namespace, metricName, 1);
    }

    public MetricEvent(final String namespace, final String metricName, final int weight) {
        mNamespace = namespace;
        mMetricName = metricName;
        mWeight = weight;
    }

    public void addString(final String key, final String value) {
        mValues.put(key, value);
    }

    public void addLong(final String key, final long value) {
        mValues.put(key, value);
    }

    public void addDouble(final String key, final double value) {
        mValues.put(key, value);
    }

    public void addBoolean(final String key, final boolean value) {
        mValues.put(key, value);
    }

    /**
     * Adds the time as ISO 8601 text in the zone.
     */
    public void addTimestamp(final String key, final Date timeValue, final TimeZone timeZoneValue) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);
        format.setTimeZone(timeZoneValue);
        mValues.put(key, format.format(timeValue));
    }

    public void addTimestamp(final String key, final Date timeValue) {
        addTimestamp(key, timeValue, TimeZone.getTimeZone("UTC"));
    }

    public void addPredefined(final Predefined predefined) {
        mPredefineds.add(predefined);
    }

    String getNamespace() {
        return mNamespace;
    }

    String getMetricName() {
        return mMetricName;
    }

    int getWeight() {
        return mWeight;
    }

    Map<String, Object> getValues() {
        return Collections.unmodifiableMap(mValues);
    }

    Set<Predefined> getPredefineds() {
        return Collections.unmodifiableSet(mPredefineds);
    }
}
