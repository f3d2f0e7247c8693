package com.amazon.mobile.ssnap.internal;

/**
 * Names the SSNAP feature that a crash report being written is about, for the time of the report.
 */
public final class SsnapRtlaCrashDetailsProvider {

    private static final SsnapRtlaCrashDetailsProvider INSTANCE = new SsnapRtlaCrashDetailsProvider();

    private volatile String mFeatureName;

    private SsnapRtlaCrashDetailsProvider() {
    }

    public static SsnapRtlaCrashDetailsProvider getInstance() {
        return INSTANCE;
    }

    public void setFeatureName(final String featureName) {
        mFeatureName = featureName;
    }

    /**
     * Forgets the feature once its report is written.
     */
    public void reset() {
        mFeatureName = null;
    }
}
