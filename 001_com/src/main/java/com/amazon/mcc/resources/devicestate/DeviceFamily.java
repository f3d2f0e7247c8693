package com.amazon.mcc.resources.devicestate;

/**
 * The kind of device: tablets are those whose smallest width is 600dp or more.
 */
public enum DeviceFamily implements DeviceProperty {
    PHONE, TABLET;
}
