package com.amazon.mobile.ssnap.clientstore.delegate;

import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;

import javax.annotation.Nullable;

/**
 * Lets the app change how the client store treats features during development.
 */
public interface DeveloperHooksDelegate {

    /**
     * @return the profile to use instead of the registered one; the given one to keep it.
     */
    FeatureProfile overrideExistingFeatureProfile(FeatureProfile currentProfile);

    /**
     * @return a profile for a feature that is not registered, or null for none.
     */
    @Nullable
    FeatureProfile overrideMissingFeatureProfile(String newFeatureName);

    /**
     * @return whether files are used without checking their signatures.
     */
    boolean isSignatureValidationDisabled();

    boolean isDebugBuild();
}
