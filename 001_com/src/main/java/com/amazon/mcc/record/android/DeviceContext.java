package com.amazon.mcc.record.android;

import android.os.Build;

/**
 * The device that records are made on: its model and Android release, written with each record.
 */
public class DeviceContext {

    private final String description;

    public DeviceContext() {
        description = Build.MODEL + "/Android " + Build.VERSION.RELEASE;
    }

    @Override
    public String toString() {
        return description;
    }
}
