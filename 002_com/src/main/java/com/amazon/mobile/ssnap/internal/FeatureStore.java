package com.amazon.mobile.ssnap.internal;

import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;

/**
 * Feature store used to persist features and access them.
 */
public interface FeatureStore {

    /**
     * Resets the store to a clean state.
     */
    void reset();

    /**
     * Cleans the manifest and bundle stores.
     */
    void clean();

    /**
     * locks the cache for manifest and bundle.
     */
    void lockCache();

    /**
     * unlocks the cache for manifest and bundle.
     */
    void unlockCache();

    /**
     * Gets or downloads to latest feature for the specified feature name.
     *
     * @param featureName The feature name requested
     * @return A task of downloading the feature
     */
    Task<Feature> getFeatureAsync(String featureName);

    /**
     * Creates a feature for use with a local bundle server.
     *
     * @param featureName The feature name requested
     * @return A debug feature for the feature
     */
    Feature getDebugFeature(String featureName);
}
