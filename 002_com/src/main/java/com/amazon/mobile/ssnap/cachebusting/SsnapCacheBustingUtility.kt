package com.amazon.mobile.ssnap.cachebusting

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.amazon.core.services.context.ContextService
import com.amazon.mobile.ssnap.clientstore.ClientStore
import com.amazon.mobile.ssnap.dagger.SsnapComponentProvider
import com.amazon.platform.service.ShopKitProvider
import java.time.Instant
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Inject

open class SsnapCacheBustingUtility {
    @Inject
    lateinit var mClientStore: ClientStore
    /**
     * Property initializers run in declaration order before the init block, so the context,
     * preferences and editor exist before injection; mClientStore is usable only after the init
     * block.
     */
    var context: Context = ShopKitProvider.getService(ContextService::class.java).appContext
    var bundleSharedPref: SharedPreferences =
        context.getSharedPreferences("SsnapCacheBustingUtilityPref", Context.MODE_PRIVATE)
    /**
     * One editor is shared by every write. apply() commits asynchronously, so a read right after a
     * write sees the value in memory only.
     */
    var editor: SharedPreferences.Editor = bundleSharedPref.edit()
    var TAG = javaClass.simpleName

    init {
        val component = SsnapComponentProvider.create().component
        component.inject(this)
    }

    fun updateBundleData(
            key: String,
            value: String
    ) {
        editor.putString(key, value)
        editor.apply()
    }

    fun getBundleDataValue(key: String): String? = bundleSharedPref.getString(key, null)

    /**
     * An empty name maps to a shared placeholder key, so all unnamed features read and write one
     * slot. Example: "cart" gives "SsnapMDCSBAStatus+cart".
     */
    fun getBundleAdoptionStatusKeyForFeature(featureName: String): String {
        val ret: String =
            if (featureName.isEmpty()) {
                "SsnapMDCSBAStatus+SsnapFeatureNameUnavailable"
            } else {
                "SsnapMDCSBAStatus+$featureName"
            }
        return ret
    }

    fun setBundleAdoptionStatus(
            statusMessage: BundleAdoptionStatus,
            featureName: String
    ) {
        // Write failures are logged and swallowed, so callers never see them.
        try {
            updateBundleData(
                getBundleAdoptionStatusKeyForFeature(featureName),
                statusMessage.label
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to set the bundle adoption status.", e)
        }
    }

    fun getBundleAdoptionStatus(featureName: String): BundleAdoptionStatus {
        val defaultBundleAdoptionStatusString: String =
                BundleAdoptionStatus.MDCSRequestNotReceived.label

        val bundleAdoptionStatusString: String =
                getBundleDataValue(getBundleAdoptionStatusKeyForFeature(featureName)) ?:
                defaultBundleAdoptionStatusString

        // If the stored label does not map to a status, !! throws NullPointerException.
        // getBundleAdoptionMetadata catches it.
        return BundleAdoptionStatus.get(bundleAdoptionStatusString)!!
    }

    fun getTargetVersionKeyForFeature(featureName: String): String {
        val ret: String =
            if (featureName.isEmpty()) {
                "SsnapMDCSBundleVersion+SsnapFeatureNameUnavailable"
            } else {
                "SsnapMDCSBundleVersion+$featureName"
            }
        return ret
    }

    fun setTargetVersion(targetVersion: String, featureName: String) {
        try {
            updateBundleData(getTargetVersionKeyForFeature(featureName), targetVersion)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to set the target version.", e)
        }
    }

    /**
     * "NotSet" is returned when no target version was ever written for this key.
     */
    fun getTargetVersion(featureName: String): String =
            getBundleDataValue(getTargetVersionKeyForFeature(featureName)) ?:
                    "NotSet"

    /**
     * Only the "all" slot is reset. Per-feature status keys keep their last value.
     */
    fun resetStatus() {
        setBundleAdoptionStatus(BundleAdoptionStatus.MDCSRequestNotReceived, "all")
    }

    /**
     * Get the Bundle TTL timestamp value in ISO format
     *
     * @param featureName name of the feature corresponding to the bundle.
     * @return MDCS bundle TTL value in ISO format
     */
    fun getBundleTTL(featureName: String): String? {
        val defaultBundleTTL: String?
        if (featureName.isEmpty()) {
            // For an empty name the placeholder text is returned, not a timestamp.
            defaultBundleTTL = "SsnapFeatureNameUnavailable"
        } else {
            var bundleTTL: String? = null
            try {
                val lastDownloadDate: Number =
                    mClientStore.getManifestLastDownloadDate(featureName)
                var lastDownloadDateInSeconds = lastDownloadDate.toLong()
                // -1 means there is no download date, so the TTL is counted from now.
                if (lastDownloadDateInSeconds == -1L) {
                    lastDownloadDateInSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
                }
                val manifestTimeoutInSeconds =
                    mClientStore.getManifestTimeout(featureName)
                // With no timeout the TTL stays null, which metadata reports as "undefined".
                if (manifestTimeoutInSeconds != null) {
                    // Example: a last download at 1,700,000,000 s plus a 3,600 s timeout gives
                    // 1,700,003,600 s, which is 1,700,003,600,000 ms. It is formatted to the
                    // minute as wall time in the "UTC" zone.
                    val manifestTimeoutInMillis =
                        TimeUnit.SECONDS.toMillis(lastDownloadDateInSeconds + manifestTimeoutInSeconds)
                    bundleTTL =
                        LocalDateTime.ofInstant(
                                Instant.ofEpochMilli(manifestTimeoutInMillis),
                                TimeZone.getTimeZone("UTC").toZoneId()
                            )
                            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm'Z'"))
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to fetch ManifestTimeout.", e)
                // Any store failure yields null rather than a partial value.
                return null
            }
            defaultBundleTTL = bundleTTL
        }
        return defaultBundleTTL
    }

    /**
     * Returns dictionary of bundleAdoptionStatus, targetVersion, bundleVersion and bundleTTL which
     * is used in tracking and logging metrics during Bundle Adoption Migration.
     *
     * @param featurename name of the feature corresponding to the bundle.
     * @param bundleVersion Version of the currently adopted bundle.
     * @return Returns dictionary of bundleAdoptionStatus, targetVersion, bundleVersion and bundleTTL
     * which is used in tracking and logging metrics during Bundle Adoption Migration.
     */
    open fun getBundleAdoptionMetadata(
        featurename: String,
        bundleVersion: String
    ): Map<String, String> {
        try {
            // An empty name short-circuits to a one-entry error map with no status lookup.
            if (featurename.isEmpty()) {
                return mapOf(
                    "FeatureNameErrorKey" to
                            "SsnapFeatureNameUnavailable"
                )
            }
            // This is thrown on purpose and caught below, so the result is {"ExceptionFoundKey":
            // "IllegalStateException"}.
            if (bundleVersion.isEmpty()) {
                throw IllegalStateException("Bundle version cannot be null.")
            }
            // Checking TTL
            val bundleTTL = getBundleTTL(featurename) ?: "undefined"
            var bundleAdoptionStatus = getBundleAdoptionStatus(featurename)
            // "all" stays as the target when a request arrived but did not bust this feature.
            var targetVersion = "all"
            val bundleAdoptionStatusFeatureName: BundleAdoptionStatus =
                    getBundleAdoptionStatus(featureName = "all")
            // The "all" slot marks whether any cache-busting request has arrived since
            // resetStatus.
            if (bundleAdoptionStatusFeatureName != BundleAdoptionStatus.MDCSRequestNotReceived) {
                // Since we have received an MDCS request, we will have a bundle adoption status available.
                if (bundleAdoptionStatus == BundleAdoptionStatus.MDCSRequestReceived_CacheBusted) {
                    // Cache busting occurred for this feature, use the targetVersion stored for the current featureName.
                    targetVersion = getTargetVersion(featurename)
                } else {
                    // A cache busting request came in but it was not for this specific feature. Use the "all" status as applicable here.
                    bundleAdoptionStatus = bundleAdoptionStatusFeatureName
                }
            } else {
                // No MDCS request received, use the targetVersion stored for the current featureName.
                targetVersion = getTargetVersion(featurename)
            }
            return mapOf(
                "BundleAdoptionStatusKey" to
                        bundleAdoptionStatus.label,
                "TargetVersionKey" to targetVersion,
                "BundleVersionKey" to bundleVersion,
                "BundleTTL" to bundleTTL
            )
        } catch (e: Exception) {
            Log.e(TAG, "Failed to get the bundle adoption metadata.", e)
            // On failure the map holds only the exception's class name, none of the normal keys.
            return mapOf(
                "ExceptionFoundKey" to
                        e.javaClass.simpleName
            )
        }
    }
}
