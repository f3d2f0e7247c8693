/*
 * Builds the extra key-value pairs a crash report carries: the SSNAP platform version, prefixed
 * with "v", and the feature's name and package version. Each collect call fetches the platform
 * version from the dependency component at that moment. Lookup errors are logged rather than
 * thrown, so a report still gets whatever entries were gathered.
 */
package com.amazon.mobile.ssnap.internal;

import com.amazon.device.crashmanager.CrashDetailsCollectable;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.platform.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds SSNAP version and feature details to crash reports
 */
public class SsnapCrashDetailsCollectable implements CrashDetailsCollectable {

    static final String SSNAP_FEATURE_VERSION = "SSNAPFeatureVersion";
    static final String SSNAP_FEATURE_NAME = "SSNAPFeatureName";
    /**
     * Example: a platform version of 3.2 is stored as "v3.2".
     */
    static final String SSNAP_VERSION_PREFIX = "v";
    static final String SSNAP_VERSION = "SSNAPVersion";

    public static final String TAG = SsnapCrashDetailsCollectable.class.getSimpleName();

    private Feature mFeature;

    public SsnapCrashDetailsCollectable(Feature feature) {
        mFeature = feature;
    }

    @Override
    public Map<String, String> collect(Throwable throwable) {
        // A fresh map is built on every call, and it is returned even when empty.
        Map<String, String> additionalData = new HashMap<>();

        // Entries are put in order, so if a later lookup throws, earlier entries stay; for
        // example, a failing manifest lookup keeps the version and name but drops the feature
        // version.
        try {
            additionalData.put(SSNAP_VERSION, SSNAP_VERSION_PREFIX +
                    SsnapComponentProvider.create().getComponent().getSsnapPlatform().getSsnapVersion());
            additionalData.put(SSNAP_FEATURE_NAME, mFeature.getFeatureName());
            additionalData.put(SSNAP_FEATURE_VERSION, mFeature.getManifest().getPackageVersion());
            Log.d(TAG, "Successfully collected crash details");
        } catch (Exception e) {
            // The exception is only logged, so collecting crash details never throws into the
            // crash reporter.
            Log.e(TAG, "Failed to collect crash details", e);
        }
        return additionalData;
    }
}
