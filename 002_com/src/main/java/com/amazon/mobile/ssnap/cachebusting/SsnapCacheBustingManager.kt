/*
 * Decides whether a feature's cached bundle manifest is stale, expires cached manifests for one
 * feature or for every feature in the integration file, and records bundle adoption status and
 * metric counters. The client store, feature integration file manager and metrics helper are
 * injected in init, so every instance, including those from getCacheBustingManager, is usable once
 * constructed. shouldCleanCacheForFeature only reads state, while the clear methods expire
 * manifests in the client store.
 */
package com.amazon.mobile.ssnap.cachebusting

import bolts.Task

import com.amazon.mobile.ssnap.clientstore.ClientStore
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile
import com.amazon.mobile.ssnap.clientstore.featurestore.Feature
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider
import com.amazon.mobile.ssnap.metrics.SsnapMetricEvent
import com.amazon.mobile.ssnap.metrics.SsnapMetricName
import com.amazon.mobile.ssnap.metrics.SsnapMetricsHelper
import com.amazon.mobile.ssnap.mshop.featureintegration.FeatureIntegrationFileManager
import com.amazon.mobile.ssnap.mshop.featureintegration.MShopFeatureProfile
import com.amazon.mobile.ssnap.util.SsnapPlatform

import javax.inject.Inject

class SsnapCacheBustingManager {
    @Inject
    lateinit var mClientStore: ClientStore
    @Inject
    lateinit var mFIFManager: FeatureIntegrationFileManager
    @Inject
    lateinit var mMetricsHelper: SsnapMetricsHelper

    private val mSsnapCacheBustingUtility = SsnapCacheBustingUtility()
    private val allFeatureMetricProperty = "allFeature"

    init {
        SsnapComponentProvider.create().component.inject(this)
    }

    /**
     * Returns true only when the feature has an available MShopFeatureProfile with a baseCDN, the
     * device matches any target SSNAP version, and a cached manifest version exists and differs
     * from targetBundleVersion. For example, cached "1.2" against target "1.3" gives true, and no
     * cached version gives false.
     */
    fun shouldCleanCacheForFeature(featureName: String, targetBundleVersion: String, targetSsnapVersion: Int?): Boolean {
        val featureProfile: FeatureProfile? = mClientStore.getFeatureProfile(featureName)
        if (featureProfile == null) {
            return false
        } else if (!(featureProfile is MShopFeatureProfile) || featureProfile.baseCDN == null || !featureProfile.isAvailable) {
            return false
        }

        if (!shouldCleanCacheForTargetSsnapVersion(targetSsnapVersion)) {
            return false
        }

        val cachedManifestVersion = mClientStore.cachedManifestPackageVersionForFeatureName(featureName) ?: return false

        return cachedManifestVersion != targetBundleVersion
    }

    fun clearCacheForFeature(featureName: String) {
        mClientStore.expireManifestForFeatureName(featureName)
        mSsnapCacheBustingUtility.setBundleAdoptionStatus(BundleAdoptionStatus.MDCSRequestReceived_CacheBusted, featureName)
        mMetricsHelper.logCounter(SsnapMetricEvent(SsnapMetricName.SSNAP_CB_EXPIRE_MANIFEST_SUCCEED, featureName))
    }

    fun clearCacheForAllFeatures() {
        // If the integration file has no features map, nothing is expired and the adoption status
        // and metric are skipped. An empty map still records both.
        mFIFManager.featureIntegrationFile.features?.keys?.forEach { featureName ->
            mClientStore.expireManifestForFeatureName(featureName)
        } ?: return
        // Adoption status is recorded under "all" while the metric property uses "allFeature".
        mSsnapCacheBustingUtility.setBundleAdoptionStatus(BundleAdoptionStatus.MDCSRequestReceived_CacheBusted, "all")
        mMetricsHelper.logCounter(SsnapMetricEvent(SsnapMetricName.SSNAP_CB_EXPIRE_MANIFEST_SUCCEED, allFeatureMetricProperty))
    }

    fun attemptFetchFeature(featureName: String): Task<Feature>? {
        val task: Task<Feature>? = mClientStore.getFeatureAsync(featureName)
        // The counter is logged only if the returned task already holds a non-null result at this
        // point.
        if (task != null && task.result != null) {
            mMetricsHelper.logCounter(SsnapMetricEvent(SsnapMetricName.SSNAP_CB_EXPIRE_MANIFEST_SUCCEED))
        }
        return task
    }

    companion object {
        fun getCacheBustingManager(): SsnapCacheBustingManager {
            // Returns a new instance on each call, and each construction runs injection again.
            return SsnapCacheBustingManager()
        }

        fun shouldCleanCacheForTargetSsnapVersion(targetSsnapVersion: Int?) : Boolean {
            // If targetSsnapVersion is not provided, then cache busting would happen for all devices.
            targetSsnapVersion ?: return true

            // For example, a target of 3 on a device reporting version 4 returns false.
            val deviceSsnapVersion = SsnapPlatform().ssnapVersion
            // If the user has specified targetSsnapVersion only the feature with matching version
            // would go through the cache busting process.
            return deviceSsnapVersion == targetSsnapVersion
        }
    }
}
