package com.amazon.mcc.resources.devicestate;

/**
 * The density bucket of the device's screen.
 */
public enum DeviceScreenDensity implements DeviceProperty {
    LDPI, MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI;
}
