package com.amazon.mcc.resources.devicestate;

/**
 * The language of the device's locale, by its ISO 639 code.
 */
public enum DeviceLanguage implements DeviceProperty {
    EN, DE, FR, ES, IT, JA, ZH, PT;
}
