package com.amazon.mobile.ssnap.fif;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.exceptions.SsnapFeatureIntegrationFileException;
import com.amazon.mobile.ssnap.internal.FeatureManager;
import com.amazon.mobile.ssnap.internal.FeatureProfile;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.mobile.ssnap.weblab.WeblabRegistration;
import com.google.common.base.Charsets;
import com.google.common.io.Files;

import dagger.Lazy;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * Holds the single in-memory FIF snapshot. Construction reads the disk or asset FIF synchronously.
 */
@Singleton
public class FeatureIntegrationFileManager {
    private static final String TAG = FeatureIntegrationFileManager.class.getSimpleName();

    /** Directory on the Application's file system where SSNAP stores downloaded feature integration files */
    static final String FIF_DIR_NAME = "ssnap-feature-integ-file";

    /** Beta FIF filename */
    private static final String MBP_FIF = "mbp-feature-integration.json";

    /** Prod FIF filename */
    private static final String PROD_FIF = "prod-feature-integration.json";

    @Inject
    @Named("FeatureIntegFileStore")
    FileStore mFeatureIntegFileStore;

    /**
     * Lazy defers creating these until a merge actually changes the snapshot.
     */
    @Inject
    Lazy<FeatureManager> mFeatureManager;

    @Inject
    Lazy<WeblabRegistration> mWeblabRegistration;

    @Inject
    SsnapMetricsHelper mSsnapMetricsHelper;

    @Inject
    SsnapPlatform mSsnapPlatform;

    /**
     * In-memory snapshot of the current FIF, used instead of re-reading the FIF file from disk.
     */
    private FeatureIntegrationFile mFIFSnapshot;

    /**
     * Creates the FIF snapshot.
     * The following are the attempted actions to create a feature integration file.
     * 1 - Read the previously downloaded feature integration file from disk
     * 2 - If it fails, use baked-in version of feature integration file version
     */
    static FeatureIntegrationFile createSnapshot() {
        // Static, and it runs before field injection, so it pulls its dependencies from the
        // subcomponent directly.
        final SsnapMetricsHelper ssnapMetricsHelper = SsnapShopKitModule.getSubcomponent().getSsnapMetricsHelper();

        FeatureIntegrationFile fif = null;
        boolean useAssetFile = false;

        try {
            fif = getDownloadedFIF();
            Log.d(TAG, "Using last downloaded FIF version " + fif.getVersion());
        } catch (final FileNotFoundException e) {
            useAssetFile = true;
        } catch (final Exception e) {
            useAssetFile = true;
            Log.e(TAG, "Error reading downloaded FIF, falling back to use asset FIF", e);
            ssnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_READ_FAILURE)
                    .appendToMetricName("Disk")
                    .build());
        }

        // Fallback to the asset FIF
        if (useAssetFile) {
            try {
                fif = getAssetFIF();
                Log.d(TAG, "Using baked-in asset FIF version " + fif.getVersion());
            } catch (final Exception e) {
                ssnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_READ_FAILURE)
                        .appendToMetricName("Asset")
                        .build());
                // There is no further fallback. A broken asset FIF is fatal and surfaces as an
                // unchecked exception.
                throw new SsnapFeatureIntegrationFileException("Error reading asset FIF: SSNAP has failed to load", e);
            }
        }

        return fif;
    }

    public FeatureIntegrationFileManager() {
        // The snapshot is built first because this() must be the first statement, before fields
        // are injected.
        this(createSnapshot());
    }

    FeatureIntegrationFileManager(FeatureIntegrationFile mutableFIFSnapshot) {
        // Fields are injected before the snapshot is stored, so the subcomponent must already be
        // available.
        SsnapShopKitModule.getSubcomponent().inject(this);
        this.mFIFSnapshot = mutableFIFSnapshot;
    }

    /**
     * Return the feature integration file. Once read the
     * file is cached and all future calls will return the
     * cached file
     *
     * @return Returns a {@link FeatureIntegrationFile}
     */
    public FeatureIntegrationFile getFeatureIntegrationFile() {
        // Returns the current snapshot. merge and reset replace it, so callers holding an older
        // reference keep the older file.
        return mFIFSnapshot;
    }

    /**
     * Downloads the remote feature integration file via mFeatureIntegFileStore.
     * The FIF is saved as a {@link File}. SSNAP must remember to call {@link #writeToDisk} after calling
     * {@code downloadFeatureIntegFileAsync}.
     * @param fifDownloadUrl the CDN url where the feature integration file is located.
     * @return Task<File> where File is the downloaded file.
     */
    public Task<File> downloadFeatureIntegFileAsync(final Uri fifDownloadUrl) {
        // The whole download runs on a background thread, so the blocking wait below never blocks
        // the caller.
        return Task.callInBackground(new Callable<File>() {

            @Override
            public File call() throws Exception {
                final Task<FetchResponse<File>> downloadFileTask = mFeatureIntegFileStore.getFileAsync(FileStore.CachePolicy.REMOTE, fifDownloadUrl);
                downloadFileTask.waitForCompletion();

                if (downloadFileTask.isFaulted()) {
                    mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_REMOTE_SYNC_FAILURE_FETCHING)
                            .exception(downloadFileTask.getError())
                            .uri(fifDownloadUrl)
                            .build());
                    // The failure is counted, then rethrown so the outer task faults with the same
                    // error.
                    throw downloadFileTask.getError();
                }

                mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.FIF_REMOTE_SYNC_SUCCESS));
                Log.d(TAG, "Successfully downloaded FIF");
                // Only returns the file. Nothing is parsed, merged or saved until writeToDisk.
                return downloadFileTask.getResult().getResponse();
            }
        });
    }

    /**
     * Downloads the remote feature integration file via mFeatureIntegFileStore.
     * The FIF is saved as a {@link File}. SSNAP must remember to call {@link #writeToDisk} after calling
     * {@code downloadFeatureIntegFileAsync}.
     *
     * @return Task<File> where File is the downloaded file.
     */
    public Task<File> downloadFeatureIntegFileAsync() {
        // Uses the current snapshot's base URL, so after a merge it follows the newest file's URL.
        return downloadFeatureIntegFileAsync(getDownloadUrl());
    }

    /**
     * Checks the result of the downloadFeatureIntegFileAsync task, merges the
     * downloaded feature integration file and copies it to disk.
     *
     * @param downloadFIFTask The downloadFeatureIntegFileAsync
     * Task<File>
     * @return Task<Boolean> where Boolean is the save result
     */
    public Task<Boolean> writeToDisk(final Task<File> downloadFIFTask) {
        return downloadFIFTask.continueWithTask(new Continuation<File, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(Task<File> task) {
                if (task.isFaulted()) {
                    Log.e(TAG, "Error downloading feature integration file!", task.getError());
                    // Passes the download error on unchanged so callers see the original cause.
                    return Task.forError(task.getError());
                }

                final FeatureIntegrationFile fif;

                try {
                    // Parsing happens before merging, so a malformed download never changes the
                    // snapshot or the saved file.
                    fif = new FeatureIntegrationFile(new FileReader(downloadFIFTask.getResult()));
                } catch (final FileNotFoundException | SsnapFeatureIntegrationFileException e) {
                    mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.FIF_REMOTE_SYNC_FAILURE_PARSING));
                    return Task.forError(e);
                }

                // The merge takes effect in memory even if the copy below fails. The saved file
                // only matters for later snapshots.
                merge(fif);

                try {
                    // The raw download is saved, not the merged result. A snapshot later read from
                    // disk holds only that file's features.
                    copy(downloadFIFTask.getResult(), new File(getDownloadedPath()));
                } catch (final IOException e) {
                    Log.e(TAG, "Failed to copy downloaded FIF version " + fif.getVersion(), e);
                    return Task.forError(e);
                }

                Log.d(TAG, "Successfully copied downloaded FIF version " + fif.getVersion());
                return Task.forResult(true);
            }
        });
    }

    /**
     * Deletes the saved downloaded FIF and creates a FIF snapshot
     */
    public void reset() {
        // Once the file is gone, createSnapshot falls back to the asset FIF.
        File downloadedFile = new File(getDownloadedPath());
        if (downloadedFile.exists()) {
            downloadedFile.delete();
        }

        mFIFSnapshot = createSnapshot();
    }

    /**
     * Creates a merged FIF which is a combination of the current FIF and the new FIF.
     * @param newFIF the new FIF that was downloaded remotely
     */
    private void merge(FeatureIntegrationFile newFIF) {
        // Equality ignores mIsMerged, so an identical download skips weblab registration and
        // feature updates.
        if (mFIFSnapshot.equals(newFIF)) {
            // Skip FIF merge process if the current FIF is the same as the new FIF
            Log.d(TAG, String.format("Merge was skipped because current FIF version %s is the same as the new FIF version %s",
                    mFIFSnapshot.getVersion(), newFIF.getVersion()));
        } else {
            // Version and base URL come from the new file. Features are the union of both, with
            // new profiles winning on key clashes.
            FeatureIntegrationFile mergedFIF = new FeatureIntegrationFile.Builder()
                    .version(newFIF.getVersion())
                    .isMerged(true)
                    .baseCdnUrl(newFIF.getBaseCdnUrl())
                    .features(merge(mFIFSnapshot.getFeatures(), newFIF.getFeatures()))
                    .build();

            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_MERGE)
                    .appendToMetricName(mergedFIF.getVersion())
                    .build());

            Log.d(TAG, String.format("Merged current FIF version %s with new FIF version %s",
                    mFIFSnapshot.getVersion(), mergedFIF.getVersion()));

            // Replaced before notifying, so any read of the snapshot during the calls below
            // returns the merged file.
            mFIFSnapshot = mergedFIF;
            mWeblabRegistration.get().registerWeblabs();
            mFeatureManager.get().updateFeatures();
        }
    }

    private Map<String, FeatureProfile> merge(final Map<String, FeatureProfile> oldFeatures, final Map<String, FeatureProfile> newFeatures) {
        // Example: old {a:A1, b:B1} and new {b:B2, c:C2} give {a:A1, b:B2, c:C2}. Old keys keep
        // their order and new keys follow.
        final Map<String, FeatureProfile> mergedFeatures = new LinkedHashMap<String, FeatureProfile>(oldFeatures);
        mergedFeatures.putAll(newFeatures);
        return mergedFeatures;
    }

    /**
     * Copy method that performs the file copy.
     *
     * @param origin Origin file
     * @param destination Destination file.
     * @throws java.io.IOException Generic.
     */
    private void copy(final File origin, final File destination) throws IOException {
        // A failed mkdirs is only logged. Files.copy then fails with an IOException that reaches
        // the caller.
        if (!destination.getParentFile().exists() && !destination.getParentFile().mkdirs()) {
            Log.e(TAG, "Failed to create parent directory for FIF!");
        }
        Files.copy(origin, destination);
    }

    static String getDownloadedPath() {
        Application app = SsnapShopKitModule.getSubcomponent().getApplication();
        // Example: SSNAP version 3 on a prod build gives <getDir
        // path>/v3/prod-feature-integration.json. The version segment keeps files from different
        // SSNAP versions apart.
        return app.getDir(FIF_DIR_NAME, Context.MODE_PRIVATE).getPath() + "/v" +
                SsnapShopKitModule.getSubcomponent().getSsnapPlatform().getSsnapVersion() + "/" + getFeatureIntegrationFilename();
    }

    static FeatureIntegrationFile getDownloadedFIF() throws IOException {
        // Throws FileNotFoundException when nothing has been downloaded yet. createSnapshot treats
        // that as the normal fallback.
        return new FeatureIntegrationFile(new FileReader(getDownloadedPath()));
    }

    static String getAssetPath() {
        // Example: "ssnap/mbp-feature-integration.json" on beta builds.
        return "ssnap" + '/' + getFeatureIntegrationFilename();
    }

    private static FeatureIntegrationFile getAssetFIF() throws IOException {
        final Application app = SsnapShopKitModule.getSubcomponent().getApplication();

        // The asset bytes are decoded explicitly as UTF-8. The reader is closed by
        // FeatureIntegrationFile.
        final Reader fifReader =
                new InputStreamReader(
                        app.getAssets().open(getAssetPath()),
                        Charsets.UTF_8);
        return new FeatureIntegrationFile(fifReader);
    }

    private static String getFeatureIntegrationFilename() {
        // Beta builds use the mbp file and other builds the prod file, both for local paths and
        // for the download URL.
        return SsnapShopKitModule.getSubcomponent().getAppInfo().isBeta() ? MBP_FIF : PROD_FIF;
    }

    Uri getDownloadUrl() {
        // Derived from the current snapshot, whose base URL was required to be non-empty when it
        // was parsed.
        Uri fifBaseCdnUrl = Uri.parse(mFIFSnapshot.getBaseCdnUrl());

        // Example: SSNAP version 3 on a prod build gives
        // <base>/featureInteg/android/v3/prod-feature-integration.json.
        return fifBaseCdnUrl.buildUpon()
                .appendPath("featureInteg")
                .appendPath("android")
                .appendPath("v" + mSsnapPlatform.getSsnapVersion())
                .appendPath(getFeatureIntegrationFilename()).build();
    }
}
