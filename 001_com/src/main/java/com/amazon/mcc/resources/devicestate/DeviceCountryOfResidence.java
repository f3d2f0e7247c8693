package com.amazon.mcc.resources.devicestate;

/**
 * The customer's country of residence, by its ISO 3166 code.
 */
public enum DeviceCountryOfResidence implements DeviceProperty {
    US, GB, DE, FR, ES, IT, JP, CN, CA, AU, MX, BR, IN;
}
