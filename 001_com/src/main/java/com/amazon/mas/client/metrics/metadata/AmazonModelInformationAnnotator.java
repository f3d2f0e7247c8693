/*
 * Sets the "manufacturer", "model" and "osVersion" metadata of each measurement from GlobalValues.
 * GlobalValues reads them from Android's Build constants, so every measurement from one device
 * carries the same three values.
 */
package com.amazon.mas.client.metrics.metadata;

import com.amazon.sdk.availability.Measurement;

/**
 * Adds the device's maker, model and OS version.
 */
public class AmazonModelInformationAnnotator implements Annotator {
    private final GlobalValues globalValues;

    public AmazonModelInformationAnnotator(final GlobalValues globalValues) {
        this.globalValues = globalValues;
    }

    @Override
    public void annotate(final Measurement measurement) {
        measurement.setMetadata("manufacturer", globalValues.getManufacturer());
        measurement.setMetadata("model", globalValues.getModel());
        measurement.setMetadata("osVersion", globalValues.getOsVersion());
    }
}
