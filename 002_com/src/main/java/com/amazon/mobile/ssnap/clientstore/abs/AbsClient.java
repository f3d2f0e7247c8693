package com.amazon.mobile.ssnap.clientstore.abs;

import android.app.Application;

import bolts.Task;

import com.amazon.bundle.store.assets.StoreAsset;
import com.amazon.bundle.store.feature.StoreFeature;
import com.amazon.mobile.ssnap.clientstore.delegate.WeblabDelegate;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import javax.inject.Inject;

/**
 * Stand-in for the client of ABS, the bundle store service: the service and its client library
 * are not part of this program, so every fetch fails and nothing is kept.
 */
public class AbsClient {

    @Inject
    public AbsClient(final DeveloperHooks developerHooks,
                     final Application application,
                     final ClientStorePlatform clientStorePlatform,
                     final SsnapMetricsHelper ssnapMetricsHelper,
                     final WeblabDelegate weblabDelegate) {
    }

    public Task<StoreFeature> getStoreFeatureAsync(final AbsFeatureProfile featureProfile) {
        return Task.forError(new CannotFindSegmentException(
                "ABS is not available for feature " + featureProfile.getName()));
    }

    public Task<StoreAsset> getStoreAssetAsync(final StoreFeature storeFeature, final String assetName) {
        return Task.forError(new CannotFindSegmentException("ABS is not available for asset " + assetName));
    }

    public void reset() {
    }
}
