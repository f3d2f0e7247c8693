/*
 * Serves features by combining a manifest store and a bundle store. getFeatureAsync fetches a
 * feature's manifest on a background thread, parses the manifest's location URL, fetches the
 * bundle from that URL and completes one returned task with a Feature built from the manifest, the
 * bundle file and the metadata of both fetches. reset, clean, lockCache and unlockCache forward to
 * the manifest store and then to the bundle store. getDebugFeature fetches nothing and instead
 * builds a manifest aimed at a bundle server on localhost port 8081.
 */
package com.amazon.mobile.ssnap.internal;

import android.net.Uri;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.Log;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.shopkit.service.localization.Localization;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Default implementation of the {@link FeatureStore}.
 */
@Singleton
public class FeatureStoreImpl implements FeatureStore {

    private static final String TAG = FeatureStoreImpl.class.getSimpleName();

    /**
     * {@link BundleStore} instance.
     */
    @Inject
    BundleStore mBundleStore;

    /**
     * {@link Localization} instance.
     */
    @Inject
    Localization mLocalization;

    /**
     * {@link ManifestStore} instance.
     */
    @Inject
    ManifestStore mManifestStore;

    /**
     * {@link SsnapPlatform} instance.
     */
    @Inject
    SsnapPlatform mSsnapPlatform;

    /**
     * Constructor.
     */
    FeatureStoreImpl(
            BundleStore bundleStore,
            Localization localization,
            ManifestStore manifestStore,
            SsnapPlatform platform) {
        mBundleStore = bundleStore;
        mLocalization = localization;
        mManifestStore = manifestStore;
        mSsnapPlatform = platform;
    }

    public FeatureStoreImpl() {
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public void reset() {
        mManifestStore.reset();
        mBundleStore.reset();
    }

    @Override
    public void clean() {
        mManifestStore.clean();
        mBundleStore.clean();
    }

    @Override
    public void lockCache() {
        // Locks the manifest cache before the bundle cache; unlockCache releases them in that same
        // order.
        mManifestStore.lockCache();
        mBundleStore.lockCache();
    }

    @Override
    public void unlockCache() {
        mManifestStore.unlockCache();
        mBundleStore.unlockCache();
    }

    @Override
    public Task<Feature> getFeatureAsync(final String featureName) {
        // The completion source lets the nested callbacks below finish the returned task;
        // trySetResult and trySetError do nothing once it has completed, so only the first outcome
        // is kept.
        final Task<Feature>.TaskCompletionSource tcs = Task.create();

        // Runs in the background so the blocking wait on the manifest fetch never holds the
        // caller's thread.
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final Task<FetchResponse<Manifest>> manifestTask =
                    mManifestStore.getManifestAsync(featureName);
                manifestTask.waitForCompletion();
                if (manifestTask.isFaulted()) {
                    Log.e(TAG, "fetch manifest failed for feature:" + featureName);
                    tcs.trySetError(manifestTask.getError());
                } else {
                    final Manifest manifest = manifestTask.getResult().getResponse();
                    Uri bundleUrl = Uri.parse(manifest.getLocationURL());
                    // The bundle fetch is not awaited: the callable returns at once and this
                    // continuation completes the task later, when the bundle fetch finishes.
                    mBundleStore.getBundleAsync(bundleUrl).continueWith(
                            new Continuation<FetchResponse<File>, Void>() {
                        @Override
                        public Void then(Task<FetchResponse<File>> bundleTask) throws Exception {
                            // A successful fetch with a null result also counts as failure; then
                            // getError() is null, so the wrapping exception carries no cause.
                            if (bundleTask.isFaulted() || bundleTask.getResult() == null) {
                                Log.e(TAG, "fetch bundles failed for feature:" + featureName);
                                tcs.trySetError(new Exception("Failed to retrieve bundle for " +
                                        "feature: " + featureName, bundleTask.getError()));
                            } else {
                                Feature.Metadata metadata = new Feature.Metadata(
                                        manifestTask.getResult(), bundleTask.getResult());
                                Feature feature = new Feature(
                                        featureName,
                                        manifest,
                                        bundleTask.getResult().getResponse(),
                                        metadata);
                                tcs.trySetResult(feature);
                            }
                            return null;
                        }
                    });
                }
                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) throws Exception {
                // Covers exceptions thrown by the callable itself, such as from starting either
                // fetch, waiting, or parsing the URL; bundle fetch failures are reported inside
                // the inner continuation instead.
                if (task.isFaulted()) {
                    Log.e(TAG,  "getFeatureAsync failed for feature: " + featureName);
                    tcs.trySetError(task.getError());
                }
                return null;
            }
        });

        return tcs.getTask();
    }

    @Override
    public Feature getDebugFeature(String featureName) {
        // Builds a manifest for a local development server: not stripped, not a shared bridge, a
        // ttl caching policy with both timeouts zero, the platform's current version and the
        // current marketplace designator; the location puts the feature name into a .bundle path
        // on localhost port 8081 with platform and dev query flags.
        Manifest manifest = new Manifest.Builder()
                .isBundleStripped(false)
                .isSharedBridge(false)
                .cachingPolicy(new Manifest.CachingPolicy("ttl",
                        new Manifest.CachingPolicy.CachingTimeout(0, 0)))
                .ssnapVersion(mSsnapPlatform.getSsnapVersion())
                .name(featureName)
                .platform("android")
                .locationURL(
                        String.format(
                                Locale.US,
                                "http://localhost:8081/%s.bundle?platform=android&dev=true",
                                featureName))
                .marketplace(mLocalization.getCurrentMarketplace().getDesignator())
                .build();

        Feature feature = null;
        try {
            // The bundle file is a new empty temp file with prefix ssnap and suffix debug-feature;
            // nothing is written to it here.
            feature = new Feature(
                    featureName,
                    manifest,
                    File.createTempFile("ssnap", "debug-feature"));
        } catch (IOException e) {
            // Returns null if the temp file cannot be created.
        }

        // Null when the temp file could not be created, so callers must check the result.
        return feature;
    }
}
