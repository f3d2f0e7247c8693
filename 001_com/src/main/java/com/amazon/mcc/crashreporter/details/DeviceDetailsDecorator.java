package com.amazon.mcc.crashreporter.details;

import android.os.Build;

import com.amazon.mcc.crashreporter.CrashReport;

/**
 * Adds the device the crash happened on: its maker, model and OS build.
 */
public class DeviceDetailsDecorator implements DetailsDecorator {

    @Override
    public void decorate(final CrashReport report) {
        report.putField("deviceManufacturer", Build.MANUFACTURER);
        report.putField("deviceModel", Build.MODEL);
        report.putField("osVersion", Build.VERSION.RELEASE);
        report.putField("osBuild", Build.FINGERPRINT);
    }
}
