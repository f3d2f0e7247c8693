/*
 * Loads a feature in two stages: the manifest store fetches the feature's manifest, whose location
 * URL is parsed and handed to the bundle store, and the two fetch responses are combined into a
 * Feature with Metadata. Both stages run off the caller's thread and report through one completion
 * source. A debug path builds a Feature from a hand-made manifest without touching either store.
 */
package com.amazon.mobile.ssnap.clientstore.featurestore;

import android.net.Uri;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.bundlestore.BundleStore;
import com.amazon.mobile.ssnap.clientstore.delegate.MarketplaceDelegate;
import com.amazon.mobile.ssnap.clientstore.manifeststore.Manifest;
import com.amazon.mobile.ssnap.clientstore.manifeststore.ManifestStore;
import com.amazon.mobile.ssnap.clientstore.manifeststore.SsnapManifest;
import com.amazon.mobile.ssnap.clientstore.util.ClientStorePlatform;
import com.amazon.mobile.ssnap.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FeatureStoreImpl implements FeatureStore {
    private static final String TAG = FeatureStoreImpl.class.getSimpleName();

    private final MarketplaceDelegate mMarketplaceDelegate;
    private final BundleStore mBundleStore;
    private final ManifestStore mManifestStore;
    private final ClientStorePlatform mClientStorePlatform;

    @Inject
    public FeatureStoreImpl(final MarketplaceDelegate marketplaceDelegate,
                            final BundleStore bundleStore,
                            final ManifestStore manifestStore,
                            final ClientStorePlatform clientStorePlatform) {
        mMarketplaceDelegate = marketplaceDelegate;
        mBundleStore = bundleStore;
        mManifestStore = manifestStore;
        mClientStorePlatform = clientStorePlatform;
    }

    /**
     * Each maintenance call forwards to the manifest store first, then the bundle store.
     */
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
        // The returned task is driven only by this source; trySetResult and trySetError ignore any
        // later attempt once one has landed, so the error paths below cannot overwrite a result.
        final Task<Feature>.TaskCompletionSource tcs = Task.create();

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                final Task<FetchResponse<SsnapManifest>> manifestTask = mManifestStore.getManifestAsync(featureName);
                // Blocks this background thread until the manifest fetch ends, so its result or
                // fault can be read synchronously below.
                manifestTask.waitForCompletion();

                if (manifestTask.isFaulted()) {
                    Log.e(TAG, "fetch manifest failed for feature:" + featureName);
                    tcs.trySetError(manifestTask.getError());
                } else {
                    // Exceptions here, such as a null fetch response or a null location URL,
                    // escape call() and are reported by the outer continuation.
                    final Manifest manifest = manifestTask.getResult().getResponse();
                    final Uri bundleUrl = Uri.parse(manifest.getLocationURL());

                    // Not awaited: call() returns right away and this continuation completes the
                    // source later, on whatever thread bolts runs it.
                    mBundleStore.getBundleAsync(bundleUrl).continueWith(new Continuation<FetchResponse<File>, Void>() {
                        @Override
                        public Void then(Task<FetchResponse<File>> task) throws Exception {
                            // A successful task with a null result is also a failure, reported as
                            // an IllegalStateException naming the feature.
                            if (task.isFaulted() || task.getResult() == null) {
                                Log.e(TAG, "fetch bundles failed for feature:" + featureName);
                                tcs.trySetError(task.isFaulted() ? task.getError()
                                        : new IllegalStateException("no bundle result for feature:" + featureName));
                            } else {
                                // Metadata keeps both fetch responses, which is how
                                // Feature.hasCachedAssets later learns whether the bundle came
                                // from REMOTE.
                                Feature.Metadata metadata = new Feature.Metadata(manifestTask.getResult(),task.getResult());

                                Feature feature = new Feature(featureName,
                                        manifest,
                                        task.getResult().getResponse(),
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
                // Only exceptions thrown inside call() reach here; faults from the two fetches
                // were already passed on above.
                if (task.isFaulted()) {
                    Log.e(TAG, "getFeatureAsync failed for feature: " + featureName);
                    tcs.trySetError(task.getError());
                }
                return null;
            }
        }); // no executor, let the bolts to decide the threading

        return tcs.getTask();
    }

    @Override
    public Feature getDebugFeature(String featureName) {
        // The manifest is built without touching the cache: unstripped, not shared, and pointing at
        // a local development server bundle. A current marketplace is required.
        mMarketplaceDelegate.getCurrentMarketplace().get();
        final Manifest manifest = new SsnapManifest.Builder()
                .isBundleStripped(false)
                .isSharedBridge(false)
                .name(featureName)
                .locationURL(String.format(Locale.US, "http://localhost:8081/%s.bundle?platform=android&dev=true", featureName))
                .build();

        // Stays null if the temporary file cannot be created, so callers of this method can
        // receive a null Feature.
        Feature feature = null;
        try {
            // The bundle is a new empty temporary file; nothing is written into it here.
            feature = new Feature(featureName, manifest, File.createTempFile("ssnap", "debug-feature"));
        } catch (IOException e) {
            // That's okay. We are in debug mode anyway.
        }

        return feature;
    }
}
