/*
 * Copies three identity values from the identity provider into each measurement's metadata, under
 * "deviceId", "deviceDescriptorId" and "customerId". The provider is asked on every call, and
 * whatever it returns at that moment, null included, is set.
 */
package com.amazon.mas.client.metrics.metadata;

import com.amazon.mas.client.metrics.availabilitysdk.MASLoggerAvailabilitySdk;
import com.amazon.sdk.availability.Measurement;

/**
 * Adds the device and the customer that the measurement belongs to.
 */
public class AmazonIdentityAnnotator implements Annotator {
    private final MASLoggerAvailabilitySdk.IdentityProvider provider;

    public AmazonIdentityAnnotator(final MASLoggerAvailabilitySdk.IdentityProvider provider) {
        this.provider = provider;
    }

    @Override
    public void annotate(final Measurement measurement) {
        measurement.setMetadata("deviceId", provider.getDeviceId());
        measurement.setMetadata("deviceDescriptorId", provider.getDeviceDescriptorId());
        measurement.setMetadata("customerId", provider.getCustomerId());
    }
}
