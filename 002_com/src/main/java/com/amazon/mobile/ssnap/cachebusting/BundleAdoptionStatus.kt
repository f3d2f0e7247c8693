package com.amazon.mobile.ssnap.cachebusting

/**
 * Whether a cache-busting request reached the app for a feature, and whether it busted its bundle
 * cache; kept by its label.
 */
enum class BundleAdoptionStatus(val label: String) {
    MDCSRequestNotReceived("MDCSRequestNotReceived"),
    MDCSRequestReceived_CacheBusted("MDCSRequestReceived_CacheBusted"),
    MDCSRequestReceived_CacheNotBusted("MDCSRequestReceived_CacheNotBusted");

    companion object {
        /**
         * @return the status with the label, null when none has it.
         */
        @JvmStatic
        fun get(label: String): BundleAdoptionStatus? = values().firstOrNull { it.label == label }
    }
}
