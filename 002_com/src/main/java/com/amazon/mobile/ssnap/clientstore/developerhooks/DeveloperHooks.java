/*
 * Gates developer overrides behind a debug-build check: FeatureManager asks it to replace a known
 * or missing FeatureProfile, and every query first asks the injected delegate whether this is a
 * debug build before consulting the delegate's own answer.
 */
package com.amazon.mobile.ssnap.clientstore.developerhooks;

import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;

import javax.inject.Inject;

public class DeveloperHooks {
    private final DeveloperHooksDelegate mDeveloperHooksDelegate;

    @Inject
    public DeveloperHooks(DeveloperHooksDelegate developerHooksDelegate) {
        mDeveloperHooksDelegate = developerHooksDelegate;
    }

    public FeatureProfile overrideExistingFeatureProfile(FeatureProfile currentProfile) {
        // In a release build the delegate's override is never asked; null tells FeatureManager to
        // keep whatever profile it already holds.
        if (!isDebugBuild()) return null;
        return mDeveloperHooksDelegate.overrideExistingFeatureProfile(currentProfile);
    }

    public FeatureProfile overrideMissingFeatureProfile(String newFeatureName) {
        if (!isDebugBuild()) return null;
        return mDeveloperHooksDelegate.overrideMissingFeatureProfile(newFeatureName);
    }

    public boolean isSignatureValidationDisabled() {
        if (!isDebugBuild()) return false;
        return mDeveloperHooksDelegate.isSignatureValidationDisabled();
    }

    public boolean isDebugBuild() {
        return mDeveloperHooksDelegate.isDebugBuild();
    }
}
