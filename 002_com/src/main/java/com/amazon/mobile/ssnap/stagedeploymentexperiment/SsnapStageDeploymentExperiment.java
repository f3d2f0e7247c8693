/*
 * Downloads a JSON experiment file in the background from a URL built on the feature integration
 * CDN base. It picks the list for the current marketplace, or the "ALL" list, and randomly assigns
 * one treatment per experiment by dialup percentage. Each assignment is recorded as a counter
 * metric. The constructor injects every field through the ShopKit subcomponent before
 * runExperimentAsync can use them. Download, read and parse failures go to one failure counter and
 * are not thrown to the caller.
 */
package com.amazon.mobile.ssnap.stagedeploymentexperiment;

import android.net.Uri;

import bolts.Continuation;
import bolts.Task;

import com.amazon.mobile.ssnap.clientstore.featurestore.FetchResponse;
import com.amazon.mobile.ssnap.clientstore.filestore.FileStore;
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;
import com.amazon.mobile.ssnap.weblab.FeatureIntegrationFileManager;
import com.amazon.shopkit.service.localization.Localization;
import com.google.common.io.CharStreams;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.inject.Inject;
import javax.inject.Named;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SsnapStageDeploymentExperiment {

    private static final String METRIC_STAGE_DEPLOYMENT_RESULT = "StageDeployment-%s-%s";
    private static final String METRIC_STAGE_DEPLOYMENT_FAIL = "StageDeploymentFail-Error";

    private static final String EXPERIMENT_DATA_PATH = "stageDeploymentExperiment/android/ExperimentData.json";

    private static final String METRIC_STAGE_DEPLOYMENT_EXPERIMENT = "StageDeploymentExperiment";

    private static final String JSON_KEY_EXPERIMENT_ID = "experiment-id";
    private static final String JSON_KEY_DIALUP = "dialup";
    private static final String JSON_KEY_TREATMENT = "treatment";
    private static final String JSON_KEY_TREATMENTS = "treatments";
    private static final String JSON_KEY_ALL_MARKETPLACE = "ALL";

    private static final String UNKNOWN_TREATMENT = "Unknown";

    @Inject
    FeatureIntegrationFileManager mFIFManager;

    @Inject
    @Named("FeatureIntegFileStore")
    FileStore mFeatureIntegFileStore;

    @Inject
    SsnapMetricsHelper mSsnapMetricsHelper;

    @Inject
    Localization mLocalization;

    public SsnapStageDeploymentExperiment() {
        // Fills the @Inject fields, which stay null until then, so the ShopKit subcomponent must
        // be available whenever an instance is created.
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    public void runExperimentAsync() {

        // Logged on every call before any work is done, so it counts attempts even when the
        // download later fails.
        mSsnapMetricsHelper.logCounter(METRIC_STAGE_DEPLOYMENT_EXPERIMENT, null);

        // The URL is built on the calling thread before the background task starts.
        final Uri experimentFileUrl = getExperimentFileUrl();

        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws Exception {

                Task<FetchResponse<File>> experimentFileDownloadTask = mFeatureIntegFileStore.getFileAsync(
                        FileStore.CachePolicy.REMOTE,
                        experimentFileUrl);

                // Blocks the background thread until the download finishes, so the fault and the
                // result can be read synchronously below.
                experimentFileDownloadTask.waitForCompletion();

                if (experimentFileDownloadTask.isFaulted()) {
                    mSsnapMetricsHelper.logCounter(METRIC_STAGE_DEPLOYMENT_FAIL, experimentFileDownloadTask.getError());
                } else {
                    try {
                        File experimentFile = experimentFileDownloadTask.getResult().getResponse();

                        Reader fileReader = new FileReader(experimentFile);
                        JSONObject experimentFileJSON;
                        try {
                            experimentFileJSON = new JSONObject(CharStreams.toString(fileReader));
                        } finally {
                            // Closing in finally releases the reader even when CharStreams or the
                            // JSON parse throws.
                            fileReader.close();
                        }

                        // The marketplace id is used directly as a top-level key of the experiment
                        // JSON.
                        String marketPlace = mLocalization.getCurrentMarketplace().getObfuscatedId();

                        // Fall back to the experiments for all marketplaces
                        if (!experimentFileJSON.has(marketPlace)) {
                            marketPlace = JSON_KEY_ALL_MARKETPLACE;
                        }

                        // Checked again after the fallback. When neither the marketplace key nor
                        // "ALL" exists, nothing is logged beyond the attempt counter.
                        if (experimentFileJSON.has(marketPlace)) {
                            JSONArray experimentsForMarketplace = experimentFileJSON.getJSONArray(marketPlace);

                            for (int i = 0; i < experimentsForMarketplace.length(); i++) {
                                // An element that is not an object throws ClassCastException. That
                                // escapes the catch below, faults the task, and the continuation
                                // then logs the failure counter.
                                JSONObject experiment = (JSONObject) experimentsForMarketplace.get(i);
                                String experimentName = experiment.getString(JSON_KEY_EXPERIMENT_ID);
                                String treatmentName = treatmentForExperiment(experiment);

                                // For example, experiment "X" assigned treatment "T1" logs the
                                // counter "StageDeployment-X-T1".
                                mSsnapMetricsHelper.logCounter(String.format(METRIC_STAGE_DEPLOYMENT_RESULT, experimentName, treatmentName), null);
                            }
                        }
                    } catch (IOException | JSONException e) {
                        mSsnapMetricsHelper.logCounter(METRIC_STAGE_DEPLOYMENT_FAIL, e);
                    }
                }

                return null;
            }
        }).continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(final Task<Void> task) throws Exception {
                if (task.isFaulted()) {
                    mSsnapMetricsHelper.logCounter(METRIC_STAGE_DEPLOYMENT_FAIL, task.getError());
                }
                return null;
            }
        });
    }

    /**
     * Creates a new Random on every call, so repeated calls for the same experiment can return
     * different treatments. Throws JSONException when "treatments" is missing or an entry lacks
     * "dialup" or "treatment".
     */
    public static String treatmentForExperiment(JSONObject experiment) throws JSONException {
        JSONArray treatments = experiment.getJSONArray(JSON_KEY_TREATMENTS);
        // Draws 1 to 100 inclusive. With dialups 30 and 70, the first treatment takes 1..30 and
        // the second 31..100. A draw above the sum of the dialups returns Unknown.
        int randomNumber = new Random().nextInt(100) + 1;
        int lowerBound = 0;
        int upperBound = 0;
        String treatment;

        // Each treatment owns the range (lowerBound, upperBound] of its dialup percentage
        for (int i = 0; i < treatments.length(); i++) {
            JSONObject treatmentObj = (JSONObject) treatments.get(i);
            int dialup = treatmentObj.getInt(JSON_KEY_DIALUP);
            treatment = treatmentObj.getString(JSON_KEY_TREATMENT);

            lowerBound = upperBound;
            upperBound = upperBound + dialup;

            // A dialup of 0 gives an empty range that is never chosen. Once the running sum passes
            // 100, later treatments can never be reached.
            if ((randomNumber > lowerBound) && (randomNumber <= upperBound)) {
                return treatment;
            }
        }

        // Also returned when the treatments array is empty, because no range is ever built.
        return UNKNOWN_TREATMENT;
    }

    private Uri getExperimentFileUrl() {
        Uri experimentFileUrl = Uri.parse(mFIFManager.getBaseCdnUrlString());
        // appendEncodedPath adds the fixed relative path as already encoded, so its slashes stay
        // path separators.
        return experimentFileUrl.buildUpon().appendEncodedPath(EXPERIMENT_DATA_PATH).build();
    }
}
