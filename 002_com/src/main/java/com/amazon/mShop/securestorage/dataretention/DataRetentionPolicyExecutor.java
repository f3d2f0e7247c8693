/*
 * Finds secure-storage entries whose expiry time has passed, counts them per feature for metrics,
 * and then marks them expired in the data store. execute reads the clock on the calling thread and
 * hands the lookup, metric publishing and marking to the injected executor. The caller therefore
 * gets no result and sees no error from that work. Metrics are published before marking, so the
 * counts describe exactly the list the lookup returned.
 */
package com.amazon.mShop.securestorage.dataretention;

import android.util.Log;

import com.amazon.mShop.securestorage.metric.MetricsHelper;
import com.amazon.mShop.securestorage.storage.DataStore;
import com.amazon.mShop.securestorage.storage.SecureEnvelope;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.inject.Inject;

public class DataRetentionPolicyExecutor {

    private static final String TAG = "DataRetentionPolicy";

    private DataStore dataStore;

    private Executor executor;

    private MetricsHelper metricsHelper;

    @Inject
    public DataRetentionPolicyExecutor(final DataStore dataStore, final Executor executor,
                                       final MetricsHelper metricsHelper) {
        this.dataStore = dataStore;
        this.executor = executor;
        this.metricsHelper = metricsHelper;
    }

    /**
     * This method identifies the expired entries in Secure Storage, publishes metrics
     * for them and marks them as expired.
     */
    public void execute() {
        // Taken when execute is called, not when the task runs, so a task that waits in the
        // executor queue still uses the call time as its expiry cutoff.
        final long currentTimeStamp = System.currentTimeMillis();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<SecureEnvelope> expiredEnvelopes = dataStore.getExpiredEntriesInfo(currentTimeStamp);
                publishMetrics(expiredEnvelopes);
                // Runs only after publishMetrics returns; if publishing throws, the task ends and
                // none of the found entries are marked.
                dataStore.markEntriesAsExpired(expiredEnvelopes);
            }
        });
    }

    /**
     * Logs the total, then records one EXPIRED_COUNT counter per distinct feature id. An empty
     * list logs 0 and records no counter.
     */
    private void publishMetrics(final List<SecureEnvelope> expiredEnvelopes) {
        Log.i(TAG, "Number of Entries which are being expired : " + expiredEnvelopes.size());

        // Map of feature Id to count of items being marked expired.
        Map<String, Integer> expiredItemsCount = new HashMap<>();

        for (SecureEnvelope secureEnvelope : expiredEnvelopes) {
            String featureId = secureEnvelope.getFeatureId();
            if (!expiredItemsCount.containsKey(featureId)) {
                expiredItemsCount.put(featureId, 0);
            }
            // Example: envelopes with feature ids A, A, B give A=2 and B=1, so two counters are
            // recorded.
            expiredItemsCount.put(featureId, expiredItemsCount.get(featureId) + 1);
        }

        for (String featureId : expiredItemsCount.keySet()) {
            metricsHelper.recordCounterMetric(featureId, "EXPIRED_COUNT",
                    expiredItemsCount.get(featureId));
        }
    }

}
