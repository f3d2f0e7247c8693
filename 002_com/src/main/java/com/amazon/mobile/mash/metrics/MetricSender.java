package com.amazon.mobile.mash.metrics;

import android.net.Uri;

/**
 * Interface for sending metrics.
 */
public interface MetricSender {

    /**
     * Retrieve a {@link MetricEvent} instance.
     * 
     * @return A {@link MetricEvent} instance.
     */
    MetricEvent obtainEvent();

    /**
     * Retrieve a {@link MetricEvent} instance, tagged with a specific URL. 
     * @param url The url to tag the event with.
     * @return A {@link MetricEvent} instance.
     */
    MetricEvent obtainEvent(final Uri url);

    /**
     * Send the given {@link MetricEvent}.
     * 
     * @param event A {@link MetricEvent} instance.
     */
    void sendEvent(final MetricEvent event);
}
