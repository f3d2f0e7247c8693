package com.amazon.potterar.models;

/**
 * The version of the native foot tracker, as it fills it in.
 */
public class FootlooseVersion {
    private int major;
    private int minor;

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }
}
