/*
 * Pairs a name string with an integer version, both set in the constructor and never changed
 * afterwards since no setter exists; getApplicationName returns the name and getSsnapVersion the
 * version.
 */
package com.amazon.mobile.ssnap.clientstore.util;

/**
 *
 *          Class definition and constructor of ClientStore based Platform
 */
public class ClientStorePlatform {
    private String mPlatformName;
    private int mPlatformVersion;

    public ClientStorePlatform(String name, int version) {
        mPlatformName = name;
        mPlatformVersion = version;
    }

    public int getSsnapVersion() {
        return mPlatformVersion;
    }

    public String getApplicationName() {
        return mPlatformName;
    }
}
