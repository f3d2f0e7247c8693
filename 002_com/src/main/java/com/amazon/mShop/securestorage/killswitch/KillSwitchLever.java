package com.amazon.mShop.securestorage.killswitch;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * This class is used as a lever to control the behavior of secure storage.
 * For now This "lever" is used to disable secure storage.
 * 1. When killswitch is applied to disable the secure storage, this lever is used to check
 * to see if the secure storage is enabled or not.
 * 2. When secure storage is being called to get/put data using any feature, this lever
 * is checked to see whether secure storage has been disabled for that particular feature.
 */
public class KillSwitchLever {

    // For each feature, we keep a flag of whether secure storage is supported for that feature or not.
    private Map<String, Boolean> featureAvailabilityMap;

    // A global flag used to indicate whether Secure storage is supported or not.
    private Boolean isSecureStorageEnabled;

    /**
     * Initialize default values.
     */
    public KillSwitchLever() {
        // Starts fully enabled. A feature absent from the map counts as supported.
        featureAvailabilityMap = new HashMap<>();
        isSecureStorageEnabled = true;
    }

    /**
     * Disables Secure storage.
     */
    public void disableSecureStorage() {
        // Nothing in this class sets the flag back to true, so once disabled it stays disabled for
        // the life of this object.
        isSecureStorageEnabled = false;
    }

    /**
     * Disables secure Storage for the provided feature Ids.
     * @param featureIds
     */
    public void disableSecureStorageForFeatureIds(final Set<String> featureIds) {
        // A null or empty set is a no-op. Ids are only ever mapped to false.
        if (featureIds != null && !featureIds.isEmpty()) {
            for (String featureId : featureIds) {
                featureAvailabilityMap.put(featureId, false);
            }
        }
    }

    /**
     * Provides whether Secure Storage is supported for the feature.
     * @param featureId
     * @return
     */
    public boolean isSecureStorageSupported(final String featureId) {
        // A feature is supported only if both the global flag and its own entry allow it. A
        // missing entry means allowed.
        boolean isSupportedForFeature = featureAvailabilityMap.containsKey(featureId) ?
                featureAvailabilityMap.get(featureId) : true;
        return isSecureStorageEnabled && isSupportedForFeature;
    }
}
