package com.amazon.mobile.ssnap.cachebusting

import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent
import com.amazon.mobile.ssnap.metrics.SsnapMetricName

/**
 * This class represents a platform-specific cache-busting request.
 *
 * This class handles cache-busting logic based on the target SSNAP version from the payload conditions
 * and only clears the cache of all features.
 * The client's cache will not be updated with the latest manifests in this class.
 */
class SsnapPlatformCacheBustingRequest(var payload: TopicIDPayload) : SsnapCacheBustingRequest() {
    /**
     * Helper method to determine whether the cache-busting request should be handled.
     *
     *  @return True, if the request should be handled.
     */
    override fun shouldHandle(): Boolean = SsnapCacheBustingManager.shouldCleanCacheForTargetSsnapVersion(payload.conditions?.ssnapVersion?.toInt())

    /**
     * Clears the cache based on the targetSsnapVersion if it meets the requirements
     */
    override fun handle() {
        // Only the SSNAP version condition decides; featureName is not consulted. A non-numeric
        // version makes toInt throw.
        if (shouldHandle()) {
            mMetricsHelper.logCounter(SsnapMetricEvent(SsnapMetricName.SSNAP_CB_ACTION_YES, payload.featureName))
            // Every feature's cache is cleared, but no fetch is started and no adoption status is
            // written.
            SsnapCacheBustingManager.getCacheBustingManager().clearCacheForAllFeatures()
        } else {
            mMetricsHelper.logCounter(SsnapMetricEvent(SsnapMetricName.SSNAP_CB_ACTION_NO, payload.featureName))
        }
    }
}
