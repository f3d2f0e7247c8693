/*
 * Supplies the retry intervals used for failed locker syncs, read from the retryIntervalsMS key of
 * the lockerSync feature config. getRetryIntervals looks the config up on every call, so a changed
 * config takes effect without rebuilding this object. It falls back to the built-in intervals of
 * 300000, 600000 and 1200000 ms whenever the value is missing, empty or not parsable as a JSON
 * array of numbers.
 */
package com.amazon.mas.client.locker.service.lockersync;

import android.text.TextUtils;

import com.amazon.logging.Logger;
import com.amazon.mas.client.featureconfig.FeatureConfig;
import com.amazon.mas.client.featureconfig.FeatureConfigLocator;
import com.amazon.mas.util.MASArrays;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads locker sync settings from the "lockerSync" feature config.
 * 
 */
@SuppressWarnings({"nls", "javadoc"})
public class LockerSyncConfig {
    private static final Logger LOG = Logger.getLogger(LockerSyncConfig.class);

    // 5 minutes, 10 minutes, 20 minutes.
    static final long[] DEFAULT_RETRY_INTERVALS_MS = new long[] {
        5 * 60 * 1000L,
        10 * 60 * 1000L,
        20 * 60 * 1000L
    };

    private final FeatureConfigLocator locator;

    @Inject
    public LockerSyncConfig(final FeatureConfigLocator locator) {
        this.locator = locator;
    }

    public long[] getRetryIntervals() {
        final String folderName = "lockerSync";
        final FeatureConfig config = locator.getFeatureConfig(folderName);
        final JSONObject data = config.getConfigurationData();
        long[] ls = null;

        // A null configuration payload and a missing key both take the default branch below.
        if (data != null && data.has("retryIntervalsMS")) {
            try {
                // optString returns the value as text, so a value stored as a JSON array and a
                // string holding one are both reparsed by the JSONArray constructor. For example,
                // "[60000,120000]" gives {60000, 120000}.
                String retryIntervals = data.optString("retryIntervalsMS");

                if(TextUtils.isEmpty(retryIntervals)) {
                    LOG.d("FeatureConfig for " + folderName + "(retryIntervalsMS) is empty. Returning default. ");
                    ls = MASArrays.copyOf(DEFAULT_RETRY_INTERVALS_MS);
                } else {
                // An empty array such as "[]" parses without error and yields a zero-length
                // result, not the defaults.
                JSONArray retryIntervalArray = new JSONArray(retryIntervals);
                    final int length = retryIntervalArray.length();
                    ls = new long[length];

                    // A non-numeric element makes getLong throw, and the
                    // default intervals are returned instead.
                for (int i = 0; i < length; i++) {
                        ls[i] = retryIntervalArray.getLong(i);
                    }
                }
            }
            catch (final JSONException e) {
                LOG.w("Bad " + folderName + "(retryIntervalsMS) featureConfig value. Returning default. ", e);
                ls = MASArrays.copyOf(DEFAULT_RETRY_INTERVALS_MS);
            }
        }
        else {
            LOG.d("FeatureConfig for " + folderName + "(retryIntervalsMS) is unavailable. Returning default. ");
            ls = MASArrays.copyOf(DEFAULT_RETRY_INTERVALS_MS);
        }

        // Each path assigns ls before this point, either from the parsed array or from the
        // defaults through MASArrays.copyOf.
        return ls;
    }
}
