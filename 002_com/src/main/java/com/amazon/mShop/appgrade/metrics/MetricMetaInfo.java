/*
 * Supplies the app version, build number and OS release string that DCMMetricsRecorder attaches to
 * every metric event.
 */
package com.amazon.mShop.appgrade.metrics;

import android.os.Build;

import com.amazon.core.services.applicationinformation.ApplicationInformation;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

/**
 * MetricMetaInfo to store metric meta info.
 */
public class MetricMetaInfo {
    private final ApplicationInformation mApplicationInformation;

    @SuppressFBWarnings(justification = "generated code")
    public MetricMetaInfo(final ApplicationInformation applicationInformation) {
        mApplicationInformation = applicationInformation;
    }

    public String getAppVersion() {
        return this.mApplicationInformation.getVersionName();
    }

    /**
     * Reports the revision number from ApplicationInformation, not the version name that
     * getAppVersion returns.
     */
    public String getBuildNumber() {
        return this.mApplicationInformation.getBrazilRevisionNumber();
    }

    public String getOsVersion() {
        // Read from the platform's Build constants, so it needs nothing from
        // ApplicationInformation.
        return Build.VERSION.RELEASE;
    }
}
