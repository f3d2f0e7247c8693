package com.amazon.weblab.mobile.settings;

/**
 * The operating system a weblab client runs on.
 */
public enum MobileWeblabOS {
    ANDROID
}
