/*
 * Serves features and manifests to callers that hold a feature profile. It looks both up by the
 * profile's name in the injected feature and manifest stores and passes their asynchronous tasks
 * through. A feature lookup can also hand the feature's manifest to an optional listener, and
 * resetting clears only the feature store.
 */
package com.amazon.mobile.ssnap.clientstore.featurestore;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.delegate.ManifestListener;
import com.amazon.mobile.ssnap.clientstore.featurefetcher.FeatureFetcher;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.SsnapManifest;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * Fetches the features that SSNAP's own CDN serves, through the feature and manifest stores.
 */
public class SsnapFeatureFetcher implements FeatureFetcher<FeatureProfile, SsnapManifest> {
    private final FeatureStore mFeatureStore;
    private final ManifestStore mManifestStore;

    @Inject
    public SsnapFeatureFetcher(final FeatureStore featureStore, final ManifestStore manifestStore) {
        mFeatureStore = featureStore;
        mManifestStore = manifestStore;
    }

    @Override
    public Task<Feature> getFeatureAsync(final FeatureProfile featureProfile,
                                         @Nullable final ManifestListener manifestListener) {
        // Continues only on success, so a faulted or cancelled lookup reaches the caller unchanged
        // and the listener is not called.
        return mFeatureStore.getFeatureAsync(featureProfile.getName())
                .onSuccess(new Continuation<Feature, Feature>() {
                    @Override
                    public Feature then(final Task<Feature> task) {
                        if (manifestListener != null) {
                            // The listener gets the manifest before the caller's own continuations
                            // receive the feature.
                            manifestListener.onManifestLoad(task.getResult().getManifest());
                        }
                        return task.getResult();
                    }
                });
    }

    @Override
    public Task<SsnapManifest> getManifestAsync(final FeatureProfile featureProfile) {
        return mManifestStore.getManifestAsync(featureProfile.getName())
                .onSuccess(new Continuation<FetchResponse<SsnapManifest>, SsnapManifest>() {
                    @Override
                    public SsnapManifest then(final Task<FetchResponse<SsnapManifest>> task) {
                        // Unwraps the fetch response so that callers get only the manifest.
                        return task.getResult().getResponse();
                    }
                });
    }

    @Override
    public void reset() {
        // The manifest store keeps its cached manifests.
        mFeatureStore.reset();
    }
}
