package com.amazon.mcc.resources.devicestate;

/**
 * The screen's current orientation.
 */
public enum DeviceOrientation implements DeviceProperty {
    PORTRAIT, LANDSCAPE;
}
