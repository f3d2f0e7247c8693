package com.amazon.mas.client.metrics.metadata;

import com.amazon.sdk.availability.Measurement;

/**
 * Adds metadata that every measurement carries, such as the device and the account it came from.
 */
public interface Annotator {
    void annotate(Measurement measurement);
}
