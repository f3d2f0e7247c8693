/*
 * Loads the feature integration file when constructed: first the copy saved for this SSNAP
 * version, else the beta or production file from the assets, failing hard if the asset cannot be
 * read. A refresh chains two steps: downloadFeatureIntegFileAsync fetches the file in the
 * background, and writeToDisk parses it, merges its features over the snapshot, and copies it to
 * the saved path. The snapshot is replaced as a whole, never edited in place, and reset deletes
 * the saved copy and reloads.
 */
package com.amazon.mobile.ssnap.mshop.featureintegration;

import android.app.Application;
import android.content.Context;
import android.net.Uri;

import bolts.Continuation;
import bolts.Task;

import com.amazon.core.services.applicationinformation.ApplicationInformation;
import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider;
import com.amazon.mobile.ssnap.dagger.SsnapFramework;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.exceptions.SsnapFeatureIntegrationFileException;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.util.Log;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;
import com.amazon.platform.service.ShopKitProvider;
import com.google.common.base.Charsets;
import com.google.common.io.Files;

import dagger.Lazy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Keeps the feature integration file, which lists the app's SSNAP features. The file last
 * downloaded is used, else the one shipped in the assets; a newly downloaded file is merged into
 * it (its features win), registers the new weblabs and updates the features, and is kept on disk
 * for the next start.
 */
public class FeatureIntegrationFileManager {
    private static final String TAG = FeatureIntegrationFileManager.class.getSimpleName();

    /**
     * getDir prefixes this with "app_", so files end up under
     * app_ssnap-feature-integ-file/v<version>/.
     */
    static final String FIF_DIR_NAME = "ssnap-feature-integ-file";
    private static final String MBP_FIF = "mbp-feature-integration.json";
    private static final String PROD_FIF = "prod-feature-integration.json";

    @Inject
    @Named("FeatureIntegFileStore")
    FileStore mFeatureIntegFileStore;

    /**
     * Lazy, so these are resolved only when a merge first needs them, not when this manager is
     * built.
     */
    @Inject
    Lazy<MShopFeatureManager> mMShopFeatureManager;

    @Inject
    Lazy<WeblabRegistration> mWeblabRegistration;

    @Inject
    SsnapMetricsHelper mSsnapMetricsHelper;

    @Inject
    SsnapPlatform mSsnapPlatform;

    @Inject
    DebugSettings mDebugSettings;

    /**
     * Replaced whole by merge and reset, never edited, so a reference already handed out keeps the
     * file it was given.
     */
    private FeatureIntegrationFile mFIFSnapshot;

    public FeatureIntegrationFileManager() {
        // Injection must come first because createSnapshot logs through the injected metrics
        // helper.
        SsnapComponentProvider.create().getComponent().inject(this);
        mFIFSnapshot = createSnapshot();
    }

    public FeatureIntegrationFile getFeatureIntegrationFile() {
        return mFIFSnapshot;
    }

    /**
     * Downloads the file from its place on the CDN.
     */
    public Task<File> downloadFeatureIntegFileAsync() {
        // The URL is computed on the calling thread from the current snapshot's CDN base, before
        // the background work starts.
        final Uri fifDownloadUrl = getDownloadUrl();
        return Task.callInBackground(new Callable<File>() {
            @Override
            public File call() throws Exception {
                final Task<FetchResponse<File>> downloadTask =
                        mFeatureIntegFileStore.getFileAsync(FileStore.CachePolicy.REMOTE, fifDownloadUrl);
                // Blocks only the background thread; the store call is forced to the remote copy
                // by CachePolicy.REMOTE.
                downloadTask.waitForCompletion();
                if (downloadTask.isFaulted()) {
                    mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_REMOTE_SYNC_FAILURE_FETCHING)
                            .exception(downloadTask.getError())
                            .uri(fifDownloadUrl)
                            .build());
                    // Throwing from call() makes the returned task fault with the store's own
                    // error, after the failure metric is logged.
                    throw downloadTask.getError();
                }
                mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.FIF_REMOTE_SYNC_SUCCESS));
                return downloadTask.getResult().getResponse();
            }
        });
    }

    /**
     * Merges the downloaded file into the current one and keeps it on disk.
     *
     * @return true once kept; the download's or the parser's error otherwise.
     */
    public Task<Boolean> writeToDisk(final Task<File> downloadFIFTask) {
        return downloadFIFTask.continueWithTask(new Continuation<File, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(final Task<File> task) {
                // A failed download passes its error through untouched, so the caller sees the
                // original cause.
                if (task.isFaulted()) {
                    Log.e(TAG, "Error downloading feature integration file!", task.getError());
                    return Task.forError(task.getError());
                }
                final FeatureIntegrationFile fif;
                try {
                    // SsnapFeatureIntegrationFileException must be unchecked, since createSnapshot
                    // throws it without declaring it; here it marks a file that failed to parse.
                    fif = new FeatureIntegrationFile(new FileReader(task.getResult()));
                } catch (final FileNotFoundException | SsnapFeatureIntegrationFileException e) {
                    mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.FIF_REMOTE_SYNC_FAILURE_PARSING));
                    return Task.forError(e);
                }
                // Merging comes before the copy, so if the copy fails the merged features are
                // still in use for this run and only the next start misses them.
                merge(fif);
                try {
                    final File destination = new File(getDownloadedPath());
                    // The versioned directory may not exist yet, for example on the first download
                    // after SSNAP moves to a new version.
                    if (!destination.getParentFile().exists() && !destination.getParentFile().mkdirs()) {
                        throw new IOException("Cannot create " + destination.getParent());
                    }
                    Files.copy(task.getResult(), destination);
                } catch (final IOException e) {
                    Log.e(TAG, "Failed to copy downloaded FIF version " + fif.getVersion(), e);
                    return Task.forError(e);
                }
                return Task.forResult(true);
            }
        });
    }

    /**
     * Forgets the downloaded file and goes back to the one in the assets.
     */
    public void reset() {
        final File downloadedFile = new File(getDownloadedPath());
        // If deletion fails, the old file stays and createSnapshot below reads it again instead of
        // the asset.
        if (downloadedFile.exists() && !downloadedFile.delete()) {
            Log.w(TAG, "Cannot delete the downloaded FIF");
        }
        mFIFSnapshot = createSnapshot();
    }

    private void merge(final FeatureIntegrationFile newFIF) {
        // An identical file changes nothing: no metric is logged, no weblabs are registered and
        // features are not updated, though writeToDisk still copies it.
        if (mFIFSnapshot.equals(newFIF)) {
            return;
        }
        // Starts from the current features in their order; putAll replaces profiles that share a
        // name and appends new ones. Current {a, b} merged with new {b, c} gives a, the new b,
        // then c; a feature missing from the new file is kept.
        final Map<String, MShopFeatureProfile> features = new LinkedHashMap<>(mFIFSnapshot.getFeatures());
        features.putAll(newFIF.getFeatures());
        // Version, CDN base and segments come from the new file only; isMerged records that
        // features from both files are mixed.
        mFIFSnapshot = new FeatureIntegrationFile.Builder()
                .version(newFIF.getVersion())
                .isMerged(true)
                .baseCdnUrl(newFIF.getBaseCdnUrl())
                .absSegments(newFIF.getAbsSegments())
                .features(features)
                .build();
        mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_MERGE)
                .appendToMetricName(mFIFSnapshot.getVersion())
                .build());
        // Both calls run after the snapshot has been replaced.
        mWeblabRegistration.get().registerWeblabs();
        mMShopFeatureManager.get().updateFeatures();
    }

    private FeatureIntegrationFile createSnapshot() {
        try {
            // FileReader throws FileNotFoundException when nothing has been saved for this SSNAP
            // version, which falls through to the asset.
            return new FeatureIntegrationFile(new FileReader(getDownloadedPath()));
        } catch (final FileNotFoundException e) {
            // Nothing downloaded yet: the asset file is used.
        } catch (final RuntimeException e) {
            Log.e(TAG, "Error reading downloaded FIF, falling back to use asset FIF", e);
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_READ_FAILURE)
                    .appendToMetricName("Disk")
                    .build());
        }
        try {
            final Application app = SsnapComponentProvider.create().getComponent().getApplication();
            return new FeatureIntegrationFile(new InputStreamReader(
                    app.getAssets().open("ssnap/" + getFeatureIntegrationFilename()), Charsets.UTF_8));
        } catch (final IOException | RuntimeException e) {
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_READ_FAILURE)
                    .appendToMetricName("Asset")
                    .build());
            // Without a readable asset there is no file to fall back on, so construction fails.
            throw new SsnapFeatureIntegrationFileException("Error reading asset FIF: SSNAP has failed to load", e);
        }
    }

    private String getDownloadedPath() {
        final SsnapFramework component = SsnapComponentProvider.create().getComponent();
        // For SSNAP version 3 in a production build this gives <app
        // data>/app_ssnap-feature-integ-file/v3/prod-feature-integration.json.
        return component.getApplication().getDir(FIF_DIR_NAME, Context.MODE_PRIVATE).getPath() + "/v"
                + component.getSsnapPlatform().getSsnapVersion() + "/" + getFeatureIntegrationFilename();
    }

    private static String getFeatureIntegrationFilename() {
        // Beta builds use the mbp file name and all other builds the prod one, both on disk and on
        // the CDN.
        return ShopKitProvider.getService(ApplicationInformation.class).isBetaVersion() ? MBP_FIF : PROD_FIF;
    }

    Uri getDownloadUrl() {
        // A CDN that a developer set in the debug menu stands in for the file's own.
        final Uri cdnOverride = mDebugSettings.getFifCdnOverride();
        // For base B, SSNAP version 3 and a beta build this builds
        // B/featureInteg/android/v3/mbp-feature-integration.json.
        return (cdnOverride != null ? cdnOverride : Uri.parse(mFIFSnapshot.getBaseCdnUrl())).buildUpon()
                .appendPath("featureInteg")
                .appendPath("android")
                .appendPath("v" + mSsnapPlatform.getSsnapVersion())
                .appendPath(getFeatureIntegrationFilename())
                .build();
    }
}
