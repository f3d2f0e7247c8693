/*
 * Sets the "deviceType" metadata of each measurement to the value that DeviceInspector reports.
 * The value is read anew on every annotate call, and the inspector comes in through the injected
 * constructor.
 */
package com.amazon.mas.client.metrics.metadata;

import com.amazon.mas.client.device.DeviceInspector;
import com.amazon.sdk.availability.Measurement;

import javax.inject.Inject;

/**
 * Adds the app store's device type id of this device.
 */
public class AmazonDeviceTypeAnnotator implements Annotator {
    private final DeviceInspector deviceInspector;

    @Inject
    public AmazonDeviceTypeAnnotator(final DeviceInspector deviceInspector) {
        this.deviceInspector = deviceInspector;
    }

    @Override
    public void annotate(final Measurement measurement) {
        measurement.setMetadata("deviceType", deviceInspector.getDeviceType());
    }
}
