package com.amazon.mobile.ssnap.api;

/**
 * An activity told how the SSNAP fragments it hosts load.
 */
public interface SsnapListenerActivity {

    /**
     * @param version the package version of the feature's bundle.
     */
    void onBundlePackageVersion(String version, SsnapFragment fragment);

    void onFragmentSorryScreen(Exception e, SsnapFragment fragment);

    void onFragmentLoad(SsnapFragment fragment);
}
