package com.amazon.mShop.home;

import android.text.TextUtils;

import com.amazon.mShop.metrics.nexus.api.NexusClient;
import com.amazon.mShop.metrics.nexus.messages.NexusMessageType;
import com.amazon.mShop.metrics.nexus.utils.NexusProviderUtil;
import com.amazon.rio.j2me.client.services.mShop.HomeRequest;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A helper class to publish the home call metrics via Nexus.
 */
public class NexusHomeCallMetricLogger {
    private final HomeRequest mHomeRequest;

    /**
     * Constructor.
     *
     * @param homeRequest the {@link HomeRequest} whose metrics we should log
     */
    public NexusHomeCallMetricLogger(HomeRequest homeRequest) {
        // Failing here on null lets generateLogData use mHomeRequest without further checks.
        Preconditions.checkNotNull(homeRequest);
        mHomeRequest = homeRequest;
    }

    /**
     * Logs the home call metrics via Nexus. If it is not possible to log to
     * Nexus, this becomes a no-op.
     */
    public void log() {
        Optional<NexusClient> nexusClientOptional = NexusProviderUtil.getOptionalNexusClientInstance();
        // Log data is built only when a client exists and has logging enabled; otherwise nothing
        // happens.
        if (nexusClientOptional.isPresent() && nexusClientOptional.get().isLoggingEnabled()) {
            nexusClientOptional.get().logMetric(NexusMessageType.HOME_CALL, generateLogData());
        }
    }

    private Map<String, List<String>> generateLogData() {
        // May be null, in which case isStarted is logged as a null entry.
        final Boolean isStarted = mHomeRequest.getApplicationStarted();
        // A first start means a start count of exactly 1; null or any other count gives false.
        final Boolean isFirstStart = Integer.valueOf(1).equals(mHomeRequest.getApplicationStartCount());
        // Any non-empty crash info counts as a crash; null or empty gives false.
        final Boolean lastRunCrashed = !TextUtils.isEmpty(mHomeRequest.getCrashInfo());
        final Map<String, List<String>> metricPairs = new HashMap<String, List<String>>();
        metricPairs.put("isStarted", Collections.singletonList(toString(isStarted)));
        metricPairs.put("isFirstStart", Collections.singletonList(toString(isFirstStart)));
        metricPairs.put("lastRunCrashed", Collections.singletonList(toString(lastRunCrashed)));
        return metricPairs;
    }

    private static String toString(final Boolean value) {
        // Null stays null rather than becoming "null".
        return value == null ? null : String.valueOf(value);
    }
}
