package com.amazon.mcc.resources.devicestate;

/**
 * The country of the device's locale, by its ISO 3166 code.
 */
public enum DeviceRegion implements DeviceProperty {
    US, GB, DE, FR, ES, IT, JP, CN, CA, AU, MX, BR, IN;
}
