package com.amazon.mobile.ssnap.clientstore.featurestore;

import bolts.Task;

/**
 * Storage for per-feature manifests and bundles. reset also clears assets, while clean only
 * touches the cache.
 */
public interface FeatureStore {
    /**
     * Reset the feature store, this removes all manifests and bundles in all locations
     * including assets.
     */
    void reset();

    /**
     * Removes all manifests and bundles within the cache.
     */
    void clean();

    /**
     * Lock the cache, no more modification on cached files
     */
    void lockCache();

    /**
     * Unlock the cache, modification on cached files is available.
     */
    void unlockCache();

    /**
     * Asynchronously looks for the manifest and js bundle for a given feature and returns a {@link Task}
     * with the {@link Feature} as its result when it is complete, or faulted if it fails to retrieve
     * the contents for the feature.
     *
     * @param featureName
     * @return {@link Task<Feature>}
     */
    Task<Feature> getFeatureAsync(String featureName);

    /**
     * Hack for debugging. Returns a dummy feature for the given key. Does not contact cache.
     *
     * @param featureName
     * @return {@link Feature}
     */
    Feature getDebugFeature(String featureName);
}
