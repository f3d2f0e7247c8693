/*
 * Declares a single query that returns the device type as a string.
 */
package com.amazon.mShop.metrics.api.event;

public interface MShopEventAppContextMetadataProvider {

    String getDeviceType();

}
