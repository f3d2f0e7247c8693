package com.amazon.mobile.ssnap.clientstore.bundlestore;

import android.net.Uri;

import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;

import java.io.File;

/**
 * Fetches and caches the JavaScript bundles of features, and their static assets.
 */
public interface BundleStore {

    /**
     * @return the bundle at the location, from the cache when it holds it, else downloaded.
     */
    Task<FetchResponse<File>> getBundleAsync(Uri bundleLocation);

    /**
     * Deletes the cached bundles.
     */
    void reset();

    /**
     * Deletes the bundles of other SSNAP versions.
     */
    void clean();

    void lockCache();

    void unlockCache();
}
