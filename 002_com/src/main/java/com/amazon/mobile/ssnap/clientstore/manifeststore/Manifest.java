package com.amazon.mobile.ssnap.clientstore.manifeststore;

import java.util.List;

import javax.annotation.Nullable;

import org.json.JSONObject;

/**
 * What the client store knows of a feature before loading it: its name and version, how its
 * bundle is built and run, and the bundles it depends on.
 */
public interface Manifest {

    /**
     * @return the version of the SSNAP shell the feature's bundle was built against.
     */
    int getSsnapShellCompatVersion();

    /**
     * @return whether the feature shares its core (React instance) with other features.
     */
    boolean isSharedBridge();

    /**
     * @return whether the bundle leaves out the React Native code, which the shell then supplies.
     */
    boolean isBundleStripped();

    String getFeatureName();

    /**
     * @return the version of the feature's package; empty when unknown.
     */
    String getPackageVersion();

    List<SsnapManifest.Dependency> getDependencies();

    /**
     * @return the dependencies loaded with the feature rather than on demand.
     */
    List<SsnapManifest.Dependency> getEagerDependencies();

    /**
     * @return whether screenshots are turned off while the feature shows.
     */
    default boolean getDisableAutoScreenshot() {
        return false;
    }

    /**
     * @return the JSON the manifest was read from, or null when it was not read from JSON.
     */
    @Nullable
    default JSONObject getManifestJSON() {
        return null;
    }

    /**
     * @return where the feature's bundle is fetched from, or null when it is not fetched by URL.
     */
    @Nullable
    default String getLocationURL() {
        return null;
    }

    /**
     * @return where the feature's main bundle is, which developers may point at their own server.
     */
    @Nullable
    default String getPrimaryBundleURL() {
        return getLocationURL();
    }
}
