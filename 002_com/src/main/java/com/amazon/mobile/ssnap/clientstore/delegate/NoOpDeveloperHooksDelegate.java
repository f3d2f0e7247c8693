package com.amazon.mobile.ssnap.clientstore.delegate;

import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;

/**
 * The developer hooks of a client store that was given none: nothing is overridden, signatures
 * are checked, and the build counts as a release build.
 */
public class NoOpDeveloperHooksDelegate implements DeveloperHooksDelegate {

    @Override
    public FeatureProfile overrideExistingFeatureProfile(final FeatureProfile currentProfile) {
        return currentProfile;
    }

    @Override
    public FeatureProfile overrideMissingFeatureProfile(final String newFeatureName) {
        return null;
    }

    @Override
    public boolean isSignatureValidationDisabled() {
        return false;
    }

    @Override
    public boolean isDebugBuild() {
        return false;
    }
}
