package com.amazon.mobile.ssnap.cachebusting

import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent
import com.amazon.mobile.ssnap.metrics.SsnapMetricName

/**
 * This class represents a feature-specific cache-busting request.
 *
 * This class handles cache-busting logic based on the input conditions.
 * It will only clear the cache and fetch the feature manifest if the request should be handled for the feature,
 * its targetBV and the target SSNAP version from the payload conditions.
 */
class SsnapFeatureCacheBustingRequest(var payload: TopicIDPayload) : SsnapCacheBustingRequest() {
    /**
     * Helper method to determine whether the cache-busting request should be handled.
     *
     *  @return True, if the request should be handled.
     */
    override fun shouldHandle(): Boolean = SsnapCacheBustingManager.getCacheBustingManager().shouldCleanCacheForFeature(
            payload.featureName!!,
            payload.targetBV!!,
            payload.conditions?.ssnapVersion?.toInt()
    )

    /**
     * A co-routine that handles the cache-busting request to clear the cache of a feature and forcefully fetch its latest manifest
     * if the Cache Busting Request should be handled.
     */
    override suspend fun coHandle() {
        // Always reset status for each new request
        mSsnapCacheBustingUtility.resetStatus()
        // Set status = .MDCSRequestReceived_CacheNotBusted and targetVersion for this feature name
        mSsnapCacheBustingUtility.setBundleAdoptionStatus(BundleAdoptionStatus.MDCSRequestReceived_CacheNotBusted, payload.featureName!!)
        // The target version is stored before the decision, so metadata reports it even when the
        // request is skipped. A null targetBV throws here, after the status has already been
        // written.
        mSsnapCacheBustingUtility.setTargetVersion(payload.targetBV!!, payload.featureName!!)

        if (shouldHandle()) {
            // The counter is logged before clearing, so it counts the decision even if clearing or
            // fetching throws.
            mMetricsHelper.logCounter(SsnapMetricEvent(SsnapMetricName.SSNAP_CB_ACTION_YES, payload.featureName))
            // The cache is cleared before the fetch, so the feature's manifest is fetched with its
            // old cache already gone.
            SsnapCacheBustingManager.getCacheBustingManager().clearCacheForFeature(payload.featureName!!)
            SsnapCacheBustingManager.getCacheBustingManager().attemptFetchFeature(payload.featureName!!)
        } else {
            mMetricsHelper.logCounter(SsnapMetricEvent(SsnapMetricName.SSNAP_CB_ACTION_NO, payload.featureName))
        }
    }
}
