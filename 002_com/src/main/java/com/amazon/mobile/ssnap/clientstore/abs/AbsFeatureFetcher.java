/*
 * Fetches a feature from ABS in two asynchronous stages. First it gets the feature's store
 * metadata, then it downloads that feature's primary asset. The result is a Feature that points at
 * the asset file and carries a manifest built from the upload metadata. Each stage logs a duration
 * timer, and the overall retrieval timer starts when the public getFeatureAsync is called and is
 * handed to the protected overload. getManifestAsync runs only the metadata stage, and every call
 * goes through one lazily created ABS client.
 */
package com.amazon.mobile.ssnap.clientstore.abs;

import bolts.Continuation;
import bolts.Task;

import com.amazon.bundle.store.assets.StoreAsset;
import com.amazon.bundle.store.feature.StoreFeature;
import com.amazon.mobile.ssnap.clientstore.delegate.ManifestListener;
import com.amazon.mobile.ssnap.clientstore.featurefetcher.FeatureFetcher;
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature;
import com.amazon.mobile.ssnap.clientstore.metrics.ClientStoreMetric;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;

import dagger.Lazy;

import java.io.File;

import javax.annotation.Nullable;
import javax.inject.Inject;

/**
 * {@link FeatureFetcher} which can download a feature from ABS.
 */
public class AbsFeatureFetcher implements FeatureFetcher<AbsFeatureProfile, AbsManifest> {

  // The ABS client is created on first use.
  protected final Lazy<AbsClient> mLazyAbsClient;
  /**
   * Receives the duration timers logged by both the feature and the manifest paths.
   */
  private final SsnapMetricsHelper mMetricsHelper;

  /**
   * The factory passes a DoubleCheck lazy, so the client is built on the first get() and the same
   * instance is reused afterwards.
   */
  @Inject
  public AbsFeatureFetcher(
          Lazy<AbsClient> lazyAbsClient,
          SsnapMetricsHelper ssnapMetricsHelper) {
    this.mLazyAbsClient = lazyAbsClient;
    this.mMetricsHelper = ssnapMetricsHelper;
  }

  @Override
  public Task<Feature> getFeatureAsync(
          final AbsFeatureProfile featureProfile,
          @Nullable final ManifestListener manifestListener) {
      // Taken before the metadata request so the metadata timer and the overall retrieval timer
      // share one start point; it is passed on as featureRetrievalStartTime.
      final long taskCreationTime = System.currentTimeMillis();
      return mLazyAbsClient.get()
              .getStoreFeatureAsync(featureProfile)
              .onSuccessTask(new Continuation<StoreFeature, Task<Feature>>() {
                  @Override
                  public Task<Feature> then(Task<StoreFeature> storeFeatureTask) {
                      final long absMetadataFetchDuration = System.currentTimeMillis() - taskCreationTime;
                      mMetricsHelper.logTimer(
                              new SsnapMetricEvent(ClientStoreMetric.ABS_METADATA_FETCH_DURATION),
                              absMetadataFetchDuration
                      );
                      // Returning the asset task from onSuccessTask flattens the second stage into
                      // the outer task instead of nesting tasks.
                      return getFeatureAsync(featureProfile, storeFeatureTask.getResult(), manifestListener, taskCreationTime);
                  }
              });
  }

  /**
   * Downloads the primary asset of an already fetched StoreFeature; featureRetrievalStartTime
   * affects only the overall retrieval timer.
   */
  protected Task<Feature> getFeatureAsync(final AbsFeatureProfile featureProfile,
                                          final StoreFeature storeFeature,
                                          final ManifestListener manifestListener,
                                          final long featureRetrievalStartTime) {
    // A separate start keeps metadata time out of the bundle timer; for example, 200 ms of
    // metadata then 300 ms of download logs a bundle time of 300 and a retrieval time of about
    // 500.
    final long featureBundleFetchStartTime = System.currentTimeMillis();
    return mLazyAbsClient.get()
        .getStoreAssetAsync(storeFeature, storeFeature.getPrimaryAssetName())
        .onSuccess(new Continuation<StoreAsset, Feature>() {
            @Override
            public Feature then(Task<StoreAsset> primaryAssetTask) {
                final long absBundleFetchDuration = System.currentTimeMillis() - featureBundleFetchStartTime;
                mMetricsHelper.logTimer(
                        new SsnapMetricEvent(ClientStoreMetric.ABS_BUNDLE_FETCH_DURATION),
                        absBundleFetchDuration);
                // Build the manifest from the feature's upload metadata
                final AbsManifest absManifest = AbsManifest.fromUploadMetadataMap(storeFeature.getUploadMetadata());

                // The listener is optional, and null skips the notification. It fires before the
                // Feature is built, so if building the manifest throws on an empty feature name,
                // it is never called and the task faults.
                if (manifestListener != null) {
                    manifestListener.onManifestLoad(absManifest);
                }

                // The primary asset's file is at path index 0.
                final String assetPath = primaryAssetTask.getResult().getPath(0);
                // The feature name comes from the profile, not from the manifest.
                final Feature feature = new Feature(
                        featureProfile.getName(),
                        absManifest,
                        new File(assetPath));

                // Measured from the caller's start so it spans both the metadata and bundle
                // stages.
                final long featureRetrievalDuration = System.currentTimeMillis() - featureRetrievalStartTime;
                mMetricsHelper.logTimer(
                        new SsnapMetricEvent(ClientStoreMetric.ABS_FEATURE_RETRIEVAL_DURATION),
                        featureRetrievalDuration
                );
                return feature;
            }
        });
  }

  @Override
  public Task<AbsManifest> getManifestAsync(
          final AbsFeatureProfile featureProfile) {
    // This path makes the same metadata request as the feature path, so it logs under the same
    // ABS_METADATA_FETCH_DURATION metric.
    final long manifestRetrievalStartTime = System.currentTimeMillis();
    return mLazyAbsClient.get()
            .getStoreFeatureAsync(featureProfile)
            .onSuccess(new Continuation<StoreFeature, AbsManifest>() {
                @Override
                public AbsManifest then(Task<StoreFeature> storeFeatureTask) {
                    final long manifestRetrievalDuration = System.currentTimeMillis() - manifestRetrievalStartTime;
                    mMetricsHelper.logTimer(
                            new SsnapMetricEvent(ClientStoreMetric.ABS_METADATA_FETCH_DURATION),
                            manifestRetrievalDuration
                    );
                    // build the manifest
                    return AbsManifest.fromUploadMetadataMap(storeFeatureTask.getResult().getUploadMetadata());
                }
            });
  }

  /**
   * Init the internal ABS client
   */
  public void initClient() {
    // Calling get() forces the client to be constructed now, so the first fetch does not pay that
    // cost; the returned client is discarded.
    mLazyAbsClient.get();
  }

  @Override
  public void reset() {
        // Builds the client first if it was never created, then delegates to its reset.
        mLazyAbsClient.get().reset();
  }
}
