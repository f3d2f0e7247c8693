package com.amazon.mobile.ssnap.clientstore.manifeststore;

import android.net.Uri;

import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.exceptions.FeatureNotFoundException;

/**
 * Fetches the manifests of features, from the cache while they are fresh, else from the CDN.
 */
public interface ManifestStore {

    Task<FetchResponse<SsnapManifest>> getManifestAsync(String featureName);

    /**
     * @throws FeatureNotFoundException when no feature of that name is registered.
     */
    Uri getManifestUrl(String featureName) throws FeatureNotFoundException;

    /**
     * Deletes the cached manifests.
     */
    void reset();

    void lockCache();

    void unlockCache();

    /**
     * Deletes the manifests of other SSNAP versions.
     */
    void clean();

    /**
     * Caches a manifest for a URL, as updated at the given time (debug builds only).
     *
     * @param sourceUrl the manifest's contents.
     */
    void debug_addEntry(String sourceUrl, Uri targetUrl, long updateTimeInMillis);

    /**
     * @return when the feature's manifest was last downloaded, in seconds, -1 when it never was.
     */
    long getManifestLastDownloadDate(String featureName);

    /**
     * @return the caching timeout of the feature's cached manifest, in seconds, null when there is
     * no cached manifest or it has no caching policy.
     */
    Long getManifestTimeout(String featureName) throws InterruptedException;

    /**
     * @return the package version of the feature's cached manifest, null when none is cached.
     */
    String getCachedManifestPackageVersion(String featureName) throws InterruptedException;

    /**
     * Marks the feature's cached manifest expired, so the next fetch downloads it again.
     */
    void expireManifest(String featureName);
}
