package com.amazon.mcc.resources.devicestate;

/**
 * The screen size class of the device's configuration.
 */
public enum DeviceScreenSize implements DeviceProperty {
    SMALL, NORMAL, LARGE, XLARGE;
}
