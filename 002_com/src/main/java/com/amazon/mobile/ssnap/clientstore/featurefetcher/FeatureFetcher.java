package com.amazon.mobile.ssnap.clientstore.featurefetcher;

import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.delegate.ManifestListener;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.clientstore.manifeststore.Manifest;

import javax.annotation.Nullable;

/**
 * Fetches features, with their manifests and bundles, from one kind of store.
 *
 * @param <P> the profiles of the features it fetches.
 * @param <M> the manifests of those features.
 */
public interface FeatureFetcher<P extends FeatureProfile, M extends Manifest> {

    /**
     * @param manifestListener told of the feature's manifest once it has been read.
     */
    Task<Feature> getFeatureAsync(P featureProfile, @Nullable ManifestListener manifestListener);

    Task<M> getManifestAsync(P featureProfile);

    /**
     * Forgets what the fetcher has cached.
     */
    void reset();
}
