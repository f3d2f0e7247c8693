package com.amazon.mobile.mash.metrics;

import android.net.Uri;

/**
 * Base of the metric senders: makes the events; subclasses send them.
 */
public abstract class AbsMetricSender implements MetricSender {

    @Override
    public MetricEvent obtainEvent() {
        return new MetricEvent();
    }

    @Override
    public MetricEvent obtainEvent(final Uri url) {
        return new MetricEvent(url);
    }

    /**
     * Makes a name safe for a metrics service: null becomes "", and anything but letters, digits,
     * '.', '_' and '-' becomes '_'.
     */
    protected static String sanitize(String name) {
        return name == null ? "" : name.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
