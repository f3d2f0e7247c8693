package com.amazon.mobile.ssnap.clientstore.featureintegration;

import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FeatureManager {
    private Map<String, FeatureProfile> mFeatures;
    private final DeveloperHooks mDeveloperHooks;

    @Inject
    public FeatureManager(DeveloperHooks developerHooks) {
        mFeatures = new HashMap<>();
        mDeveloperHooks = developerHooks;
    }

    /**
     * The map is assigned first and then replaced by a copy in updateFeatures, so later changes to
     * the caller's map are not seen. A null map throws when it is copied.
     */
    public FeatureManager(Map<String, FeatureProfile> features, DeveloperHooks hooks) {
        mFeatures = features;
        mDeveloperHooks = hooks;
        updateFeatures(features);
    }

    public void updateFeatures(Map<String, FeatureProfile> features) {
        // copy so that the caller's map is not mutated
        mFeatures = new HashMap<>(features);
    }

    /**
     * Forgets every feature, until the next {@link #updateFeatures(Map)}.
     */
    public void reset() {
        mFeatures = new HashMap<>();
    }

    /**
     * Gets the FeatureProfile by feature name.
     *
     * @param featureName
     * @return FeatureProfile. null if {@code featureName} is not registered
     */
    @Nullable
    public FeatureProfile getFeature(String featureName) {
        if (Strings.isNullOrEmpty(featureName) || mFeatures == null) {
            return null;
        }
        FeatureProfile featureProfile = mFeatures.get(featureName);
        FeatureProfile overrideFeatureProfile = null;
        if (featureProfile == null) {
            // we have no such feature
            overrideFeatureProfile = mDeveloperHooks.overrideMissingFeatureProfile(featureName);
        } else {
            // we have the feature
            overrideFeatureProfile = mDeveloperHooks.overrideExistingFeatureProfile(featureProfile);
        }

        // An override replaces the stored entry and stays there. Later lookups return it, and the
        // hook is then offered the override rather than the original.
        if (overrideFeatureProfile != null) {
            mFeatures.put(featureName, overrideFeatureProfile);
        }
        // we use FeatureManager#featureProfile instead of local one since feature profile could be change for debugging
        // purpose.
        return mFeatures.get(featureName);
    }

    /**
     * @return whether the feature is known, or a developer hook supplies it.
     */
    public boolean isFeatureAvailable(String featureName) {
        return getFeature(featureName) != null;
    }

    /**
     * @return a copy of all known features, keyed by feature name
     */
    public Map<String, FeatureProfile> getFeatures() {
        // create new map to prevent accidental mutation
        return new HashMap<>(mFeatures);
    }
}
