/*
 * Answers the client store's developer hooks for MShop. Feature profiles pass through untouched,
 * while the signature-validation and debug-build answers come from injected debug services.
 */
package com.amazon.mobile.ssnap.mshop.delegate;

import com.amazon.mobile.ssnap.clientstore.delegate.DeveloperHooksDelegate;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;
import com.amazon.mobile.ssnap.debug.DebugSettings;
import com.amazon.mobile.ssnap.debug.Debuggability;
import com.amazon.mobile.ssnap.shopkit.SsnapShopKitModule;

import javax.inject.Inject;

public class MShopDeveloperHooksDelegate implements DeveloperHooksDelegate {

    @Inject
    DebugSettings mDebugSettings;

    @Inject
    Debuggability mDebuggability;

    /**
     * Injection happens here, so both fields are set before any hook reads them.
     */
    public MShopDeveloperHooksDelegate() {
        SsnapShopKitModule.getSubcomponent().inject(this);
    }

    @Override
    public FeatureProfile overrideExistingFeatureProfile(final FeatureProfile currentProfile) {
        // No developer overriding needed
        return currentProfile;
    }

    /**
     * Returning null supplies no profile for a feature that has none.
     */
    @Override
    public FeatureProfile overrideMissingFeatureProfile(final String newFeatureName) {
        // No developer overriding needed
        return null;
    }

    @Override
    public boolean isSignatureValidationDisabled() {
        // Inverted, so enabled verification means validation is not disabled.
        return !mDebugSettings.isSignatureVerificationEnabled();
    }

    @Override
    public boolean isDebugBuild() {
        return mDebuggability.isDebugBuild();
    }
}
