/*
 * Handles a kill-switch command. It parses a JSON list of feature ids from the "featureIds"
 * argument and disables secure storage on the shared KillSwitchLever, either globally when the set
 * contains "ALL" or only for the listed features. It then queues deletion of the matching data and
 * keys on the executor. The lever is updated on the calling thread before cleanup is queued, so
 * storage already reads as disabled while deletion is pending. Every call that gets past injection
 * records KILL_SWITCH_EXECUTION; failures in parsing or scheduling also record
 * KILL_SWITCH_EXECUTION_ERROR and are logged rather than thrown.
 */
package com.amazon.mShop.securestorage.listener;

import android.util.Log;

import androidx.annotation.Keep;

import com.amazon.mShop.appgrade.AppgradeBackgroundCommand;
import com.amazon.mShop.securestorage.config.SecureStorageComponentProvider;
import com.amazon.mShop.securestorage.killswitch.KillSwitchLever;
import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.util.SecureStorageCleaner;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * Secure Storage implementation of the {@link AppgradeBackgroundCommand} interfaces.
 * This is used when the kill switch is applied.
 */
@Keep
public class SecureStorageKillSwitchListener implements AppgradeBackgroundCommand {

    private static final String TAG = "KillSwitchListener";

    /**
     * One static mapper is shared by every listener instance and every call.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private static final String FEATURE_IDS = "featureIds";

    private static final String ALL = "ALL";

    @Inject
    MetricsHelper metricsHelper;

    @Inject
    KillSwitchLever killSwitchLever;

    @Inject
    Executor executor;

    @Inject
    SecureStorageCleaner secureStorageCleaner;

    /**
     * Leaves every field null; execute fills them before use.
     */
    @SuppressFBWarnings(justification = "generated code")
    public SecureStorageKillSwitchListener() {

    }

    /**
     * execute injects from the component at its start, which replaces the values stored here.
     */
    public SecureStorageKillSwitchListener(MetricsHelper metricsHelper, KillSwitchLever killSwitchLever,
                                           Executor executor, SecureStorageCleaner secureStorageCleaner) {
        this.metricsHelper = metricsHelper;
        this.killSwitchLever = killSwitchLever;
        this.executor = executor;
        this.secureStorageCleaner = secureStorageCleaner;
    }

    @Override
    public void execute(Map<String, String> inputArgs) {

        // Runs on every call and sits outside the try, so if injection fails the exception escapes
        // and no metric is recorded.
        SecureStorageComponentProvider.getComponent().inject(this);

        try {
            String featureIdsJsonString = inputArgs.get(FEATURE_IDS);
            // Example: "[\"A\",\"B\"]" gives {A, B}. A missing key, malformed JSON or a non-list
            // value throws here and lands in the catch, so the lever is left unchanged.
            final Set<String> featureIdsSet = OBJECT_MAPPER.readValue(featureIdsJsonString, Set.class);
            Log.i(TAG, "Executing Kill Switch on featureIds: "  + featureIdsSet.toString());
            // "ALL" wins over any other ids: {"ALL","A"} disables and clears all of secure
            // storage, and no per-feature entries are recorded.
            if (featureIdsSet.contains(ALL)) {
                killSwitchLever.disableSecureStorage();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                    // This runs on the executor's thread, so anything it throws is not caught by
                    // this method and records no error metric.
                    secureStorageCleaner.clearSecureStorageAndKeys();
                    }
                });
            } else {
                killSwitchLever.disableSecureStorageForFeatureIds(featureIdsSet);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        secureStorageCleaner.clearFeatureStorageAndKeys(featureIdsSet);
                    }
                });
            }
        } catch (Exception exception) {
            metricsHelper.recordCounterMetric("KILL_SWITCH_EXECUTION_ERROR", 1.0);
            Log.e(TAG, "Error occurred while executing kill switch.", exception);
        } finally {
            // Recorded on both success and failure, so the error counter divided by this counter
            // gives the failure rate.
            metricsHelper.recordCounterMetric("KILL_SWITCH_EXECUTION", 1.0);
        }
    }

    /**
     * Clearing the command does nothing; a disabled lever stays disabled.
     */
    @Override
    public void clear(Map<String, String> map) {

    }
}
