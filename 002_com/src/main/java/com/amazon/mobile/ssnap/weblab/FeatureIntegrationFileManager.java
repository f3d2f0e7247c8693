package com.amazon.mobile.ssnap.weblab;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.internal.FeatureProfile;
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent;
import com.amazon.mobile.ssnap.metrics.SsnapMetricName;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.util.SsnapPlatform;
import com.amazon.shopkit.service.applicationinformation.ApplicationInformation;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Charsets;
import com.google.common.io.CharStreams;
import com.google.common.io.Closeables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one snapshot of the feature integration file (FIF), read at construction from disk or from
 * the bundled asset. It also downloads and saves newer copies. A saved copy takes effect only when
 * a new instance reads it, because the snapshot is never replaced.
 */
@Singleton
public class FeatureIntegrationFileManager {

    static final String TAG = FeatureIntegrationFileManager.class.getSimpleName();
    private static final String FIF_MAIN_DIR_NAME = "ssnap-feature-integ-file";
    private static final String JSON_KEY_BASE_CDN_URL = "baseCDNUrl";
    public static final String JSON_KEY_FETCH_ONLY_FROM_ASSETS = "fetchOnlyFromAssets";
    public static final String JSON_KEY_FEATURES = "features";
    private static final String PROD_FIF = "prod-feature-integration.json";
    private static final String MBP_FIF = "mbp-feature-integration.json";

    @Inject ApplicationInformation mAppInfo;
    @Inject Application mApplication;
    @Inject Debuggability mDebuggability;
    @Inject SsnapPlatform mSsnapPlatform;
    @Inject SsnapMetricsHelper mSsnapMetricsHelper;
    @Inject @Named("FeatureIntegFileStore") FileStore mFeatureIntegFileStore;

    private JSONObject mFeatureIntegFileSnapshot;
    private File mFeatureIntegFileWithDir;

    /**
     * Constructor that takes no parameter and internally injects and initializes the internal
     * members of this class.
     */
    public FeatureIntegrationFileManager() {
        // Injection must come first. Reading the snapshot uses mApplication, mSsnapPlatform and
        // mAppInfo, and getReaderFromDisk also sets mFeatureIntegFileWithDir, the path writeToDisk
        // writes to.
        SsnapShopKitModule.getSubcomponent().inject(this);
        setFIFSnapshot(getFeatureIntegFileSnapshot());
    }

    /**
     * Constructor only used for test purpose, take in a test JSONObject as FIF and set the snapshot.
     *
     * @param fifJson FIF used by test
     */
    @VisibleForTesting
    FeatureIntegrationFileManager(JSONObject fifJson) {
        SsnapShopKitModule.getSubcomponent().inject(this);
        setFIFSnapshot(fifJson);
    }

    /**
     * Takes effect only while no snapshot is held. The launch counter name gets the version, e.g.
     * "unknown" for a file without one, or "null" when fifJson is null.
     */
    private void setFIFSnapshot(JSONObject fifJson) {
        if (mFeatureIntegFileSnapshot == null) {
            mFeatureIntegFileSnapshot = fifJson;
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_LAUNCH)
                    .appendToMetricName(getFIFVersion())
                    .build());
        }
    }

    /**
     * @return String for CDN url for ssnap content. Empty string if failed to read the cached fif
     * json file.
     */
    public String getBaseCdnUrlString() {
        String baseCdnUrl = "";

        // Gives "" when there is no snapshot, or after counting a failure when the key is missing.
        try {
            baseCdnUrl = mFeatureIntegFileSnapshot == null ? "" : mFeatureIntegFileSnapshot.getString(JSON_KEY_BASE_CDN_URL);
        } catch (JSONException e) {
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.FIF_READ_FAILURE));
            mDebuggability.logErrorAndCrashDebugBuild(TAG, e, "Error extracting baseCDNUrl from fif json");
        }

        return baseCdnUrl;
    }

    /**
     * @return JSONArray for list of features SSNAP supported
     */
    public JSONArray getFeaturesJson() {
        JSONArray featuresJsonArray = new JSONArray();

        try {
            // A missing "features" key leaves an empty array after the failure is counted and
            // reported.
            featuresJsonArray = (mFeatureIntegFileSnapshot == null) ? new JSONArray() : mFeatureIntegFileSnapshot.getJSONArray(JSON_KEY_FEATURES);
        } catch (JSONException e) {
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_READ_FAILURE)
                    .appendToMetricName("MissingFeatures")
                    .build());
            mDebuggability.logErrorAndCrashDebugBuild(TAG, e, "Error extracting features from fif json");
        }

        return featuresJsonArray;
    }

    /**
     * @return String that presents the version of the currently loaded file. If the fif file
     * version is missing, will return "unknown"; if called before fif is read from file, will
     * return "null"
     */
    public String getFIFVersion() {
        if (mFeatureIntegFileSnapshot != null) {
            return mFeatureIntegFileSnapshot.optString("version", "unknown");
        } else {
            return "null";
        }
    }

    /**
     * Fetch the remote FIF file from CDN and return the file once the fetch is completed.
     */
    public Task<File> downloadFeatureIntegFileAsync() {
        // Built on the calling thread from the current snapshot, e.g. base URL +
        // "/featureInteg/android/v3/prod-feature-integration.json" for SSNAP version 3 in a
        // non-beta app. With no base URL this is only a relative path.
        final Uri featureIntegFileCdnUrl = getFeatureIntegFileCdnUrl();
        return Task.callInBackground(new Callable<File>() {
            @Override
            public File call() throws Exception {
                Task<FetchResponse<File>> fetchFIFTask = mFeatureIntegFileStore.getFileAsync(FileStore.CachePolicy.REMOTE,
                        featureIntegFileCdnUrl);
                // Blocks this background thread until the fetch ends.
                fetchFIFTask.waitForCompletion();

                if (fetchFIFTask.isFaulted()) {
                    mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName
                            .FIF_REMOTE_SYNC_FAILURE_FETCHING)
                        .exception(fetchFIFTask.getError())
                        .uri(featureIntegFileCdnUrl)
                        .build());

                    // Rethrowing makes the returned task fault with the fetch error after it is
                    // counted.
                    throw fetchFIFTask.getError();
                } else {
                    mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName.FIF_REMOTE_SYNC_SUCCESS));
                    return fetchFIFTask.getResult().getResponse();
                }
            }
        });
    }

    /**
     * Replace the content of the FIF at device disk with newly downloaded FIF file if the latter
     * is valid.
     *
     * @return Returns true if the update successfully got saved to disk
     */
    public Task<Boolean> writeToDisk(final Task<File> downloadFIFTask) {
        return downloadFIFTask.continueWithTask(new Continuation<File, Task<Boolean>>() {
            @Override
            public Task<Boolean> then(Task<File> task) throws Exception {
                // Outcomes: a faulted download gives a faulted task. An invalid file or
                // fetchOnlyFromAssets true gives false, leaving the disk copy unchanged. An
                // IOException while writing faults; otherwise the result is true.
                Task resultTask = null;

                if (task.isFaulted()) {
                    Log.e(TAG, "Errors downloading feature integration file!", task.getError());
                    resultTask = Task.forError(task.getError());
                } else {
                    File featureIntegFileRemote = downloadFIFTask.getResult();
                    JSONObject json = validateFeatureIntegFile(featureIntegFileRemote);

                    if (json == null) {
                        //Failed to validate the downloaded file, not save to disk
                        resultTask = Task.forResult(false);
                    } else {
                        // A missing key reads as false, so the file is written.
                        boolean fetchOnlyFromAssets = json.optBoolean(JSON_KEY_FETCH_ONLY_FROM_ASSETS);

                        if (fetchOnlyFromAssets) {
                            //do not write file to disk if content said to fetch from assets
                            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent(SsnapMetricName
                                    .FIF_ASSET_FALLBACK_OVERRIDE));
                            resultTask = Task.forResult(false);
                        } else {
                            try {
                                if (!mFeatureIntegFileWithDir.exists()) {
                                    if (!mFeatureIntegFileWithDir.getParentFile().mkdirs()) {
                                        Log.e(TAG, "Fail to create directory for fif!");
                                    }
                                    mFeatureIntegFileWithDir.createNewFile();
                                }

                                // Writes the re-serialized JSON, not the downloaded bytes, and
                                // replaces any earlier content.
                                FileOutputStream sharedPrefWriter = new FileOutputStream(mFeatureIntegFileWithDir);
                                try {
                                    sharedPrefWriter.write(json.toString().getBytes());
                                    sharedPrefWriter.close();
                                } finally {
                                    Closeables.close(sharedPrefWriter, true);
                                }
                            } catch (IOException e) {
                                Log.e(TAG, "Error writing feature integration file!", e);
                                return Task.forError(e);
                            }

                            resultTask = Task.forResult(true);
                        }
                    }
                }

                return resultTask;
            }
        });
    }

    /**
     * Validates feature integ file by attempting to deserialize to classes.
     *
     * @param featureIntegFile File to run validation on.
     *
     * @return A JSONObject from the valid file.
     */
    private JSONObject validateFeatureIntegFile(File featureIntegFile) {
        // Requires a baseCDNUrl string and a features array whose every entry is an object
        // accepted by FeatureProfile. An empty array passes. Any IOException or JSONException
        // gives null after a parsing failure is counted.
        JSONObject json = null;
        Reader sharedPrefReader = null;
        try {
            sharedPrefReader = new FileReader(featureIntegFile);
            json = new JSONObject(CharStreams.toString(sharedPrefReader));
            // Called only so a missing key throws; the value is not kept.
            json.getString(JSON_KEY_BASE_CDN_URL);
            json.optBoolean(JSON_KEY_FETCH_ONLY_FROM_ASSETS);
            JSONArray featuresJson = json.getJSONArray(JSON_KEY_FEATURES);
            for (int i = 0; i < featuresJson.length(); i++) {
                new FeatureProfile(featuresJson.getJSONObject(i));
            }
        } catch (IOException | JSONException e) {
            json = null;
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName
                    .FIF_REMOTE_SYNC_FAILURE_PARSING)
                .exception(e)
                .build());
        } finally {
            Closeables.closeQuietly(sharedPrefReader);
        }

        return json;
    }

    /**
     * Retrieves the json from the most recent <b>valid</b> feature integ file.
     *
     * @return a JSONObject containing most recent valid feature integ file, or null if none
     * exists.
     */
    @VisibleForTesting
    JSONObject getFeatureIntegFileSnapshot() {
        Reader reader = null;
        JSONObject json = null;
        boolean readFromAsset = false;

        try {
            // getReaderFromDisk sets mFeatureIntegFileWithDir before opening, so the write path is
            // known even when the file is absent.
            reader = getReaderFromDisk();
            json = new JSONObject(CharStreams.toString(reader));
            // A missing key reads as false, so the disk file is used. A true value selects the
            // asset.
            readFromAsset = json.optBoolean(JSON_KEY_FETCH_ONLY_FROM_ASSETS);
        } catch (FileNotFoundException e) {
            //First launch will not have file on disk, so this is a expected behavior
            //Could also happen on disk error but can't differentiate for now
            readFromAsset = true;
        } catch (IOException | JSONException e ) {
            //Should only happen when attempting to read an invalid file
            readFromAsset = true;
            Log.e(TAG, "Error reading disk FIF, falling back to use asset FIF", e);
            mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName
                    .FIF_READ_FAILURE)
                    .appendToMetricName("Disk")
                    .build());
        } finally {
            Closeables.closeQuietly(reader);
        }

        // If the asset also fails, null is returned and every getter falls back to its empty
        // default.
        if (readFromAsset) {
            try {
                reader = getReaderFromAsset();
                json = new JSONObject(CharStreams.toString(reader));
            } catch (IOException | JSONException e) {
                mSsnapMetricsHelper.logCounter(new SsnapMetricEvent.Builder(SsnapMetricName.FIF_READ_FAILURE)
                        .appendToMetricName("Asset")
                        .build());

                mDebuggability.logErrorAndCrashDebugBuild(TAG, e, "Error reading asset FIF: SSNAP has failed to load");
                json = null;
            } finally {
                Closeables.closeQuietly(reader);
            }
        }

        return json;
    }

    @VisibleForTesting
    Reader getReaderFromDisk() throws FileNotFoundException {
        //Store FIF files under files/ssnap-feature-integ-file/v[ssnap-version]/
        mFeatureIntegFileWithDir = new File(mApplication.getDir(FIF_MAIN_DIR_NAME, Context.MODE_PRIVATE) +
                "/v" + mSsnapPlatform.getSsnapVersion(), getRemoteAndDiskFileName());
        return new FileReader(mFeatureIntegFileWithDir);
    }

    private Reader getReaderFromAsset() throws IOException  {
        return new InputStreamReader(mApplication.getAssets().open(getAssetFileName()), Charsets.UTF_8);
    }

    private Uri getFeatureIntegFileCdnUrl() {
        Uri.Builder cdnUriBuilder = Uri.parse(getBaseCdnUrlString())
            .buildUpon()
            .appendPath("featureInteg")
            .appendPath("android")
            .appendPath("v" + mSsnapPlatform.getSsnapVersion())
            .appendPath(getRemoteAndDiskFileName());
        return cdnUriBuilder.build();
    }

    private String getAssetFileName() {
        return "ssnap/" + getRemoteAndDiskFileName();
    }

    @VisibleForTesting
    String getRemoteAndDiskFileName() {
        // The same name serves the asset (under "ssnap/"), the disk copy and the CDN path. Beta
        // apps use the mbp file.
        return mAppInfo.isBeta() ? MBP_FIF : PROD_FIF;
    }

}
