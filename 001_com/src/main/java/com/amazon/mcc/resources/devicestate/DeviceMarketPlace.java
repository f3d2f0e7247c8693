package com.amazon.mcc.resources.devicestate;

/**
 * The customer's preferred marketplace (see {@link com.amazon.mas.client.common.devicestate.PreferredMarketPlace}).
 */
public enum DeviceMarketPlace implements DeviceProperty {
    US, UK, DE, FR, ES, IT, JP, CN, CA, AU, MX, BR, IN;
}
