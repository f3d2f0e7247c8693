/*
 * Turns each resource versions answer into registry updates and metrics. The latency timer is
 * logged for every answer. A throttled or non-200 status, or an unparsable body, stops with an
 * error counter. Otherwise each reported version goes to WebResourceCacheRegistry.updateVersion,
 * which drops the tag when the version differs from the recorded one. Failures with no answer
 * count as timeouts or network errors.
 */
package com.amazon.mShop.core.features.cacheinvalidation;

import com.amazon.mShop.core.features.observing.PollingObserver;
import com.amazon.mShop.core.features.wrappers.CacheInvalidationMetricsHelper;
import com.amazon.mShop.core.features.wrappers.MinervaMetricName;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Iterator;

/**
 * Applies the answer to a resource versions request to the registry: the answer's
 * "resourceVersions" object maps web resource ids to their versions, and a resource whose version
 * changed loses its tag.
 */
class ResponseCallback implements PollingObserver.Callback {

    private static final int HTTP_OK = 200;
    private static final int HTTP_TOO_MANY_REQUESTS = 429;

    private final WebResourceCacheRegistry registry;
    private final CacheInvalidationMetricsHelper metricsHelper;

    ResponseCallback(final WebResourceCacheRegistry registry, final CacheInvalidationMetricsHelper metricsHelper) {
        this.registry = registry;
        this.metricsHelper = metricsHelper;
    }

    @Override
    public void onResponse(final int status, final String body, final long latencyMillis) {
        metricsHelper.logTimer(MinervaMetricName.GRV_LATENCY, latencyMillis);
        // 429 is checked before the general non-200 case, so throttling gets its own counter
        // instead of a network error.
        if (status == HTTP_TOO_MANY_REQUESTS) {
            metricsHelper.logCounter(MinervaMetricName.GRV_DATA_THROTTTLE_ERROR);
            return;
        }
        if (status != HTTP_OK) {
            metricsHelper.logCounter(MinervaMetricName.GRV_CONNECTION_NETWORK_ERROR);
            return;
        }
        final JSONObject versions;
        try {
            // A body that is not JSON, or that has no "resourceVersions" object, throws here and
            // counts as a parse error.
            versions = new JSONObject(body).getJSONObject("resourceVersions");
        } catch (final JSONException e) {
            metricsHelper.logCounter(MinervaMetricName.GRV_CONNECTION_PARSE_ERROR);
            return;
        }
        final Iterator<String> ids = versions.keys();
        while (ids.hasNext()) {
            final String webResourceId = ids.next();
            // An id the registry does not hold makes updateVersion return false; it is counted,
            // and the loop goes on with the other ids.
            if (!registry.updateVersion(webResourceId, versions.optString(webResourceId))) {
                metricsHelper.logCounter(MinervaMetricName.GRV_DATA_RESOURCE_ID_ERROR);
            }
        }
    }

    @Override
    public void onFailure(final IOException e) {
        // Only a SocketTimeoutException counts as a timeout; any other I/O failure shares the
        // network error counter with non-200 answers.
        metricsHelper.logCounter(e instanceof SocketTimeoutException
                ? MinervaMetricName.GRV_CONNECTION_TIMEOUT_ERROR : MinervaMetricName.GRV_CONNECTION_NETWORK_ERROR);
    }
}
