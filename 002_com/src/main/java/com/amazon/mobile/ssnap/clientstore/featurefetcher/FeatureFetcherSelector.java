/*
 * Keeps the three fetchers and the developer hooks it is given, and picks one for each feature
 * profile when asked. The debug check runs on every call rather than once at construction. Two
 * getters hand out the SSNAP and ABS fetchers directly, bypassing the choice. There is no getter
 * for the debug fetcher.
 */
package com.amazon.mobile.ssnap.clientstore.featurefetcher;

import com.amazon.mobile.ssnap.clientstore.abs.AbsDebugFeatureFetcher;
import com.amazon.mobile.ssnap.clientstore.abs.AbsFeatureFetcher;
import com.amazon.mobile.ssnap.clientstore.abs.AbsFeatureProfile;
import com.amazon.mobile.ssnap.clientstore.developerhooks.DeveloperHooks;
import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;
import com.amazon.mobile.ssnap.clientstore.featurestore.SsnapFeatureFetcher;

import javax.inject.Inject;

/**
 * Chooses the fetcher of a feature: features with an ABS configuration come from ABS (in debug
 * builds through the developer's ABS fetcher), the others from SSNAP's CDN.
 */
public class FeatureFetcherSelector {
    private final SsnapFeatureFetcher mSsnapFeatureFetcher;
    private final AbsFeatureFetcher mAbsFeatureFetcher;
    private final AbsDebugFeatureFetcher mAbsDebugFeatureFetcher;
    private final DeveloperHooks mDeveloperHooks;

    @Inject
    public FeatureFetcherSelector(final SsnapFeatureFetcher ssnapFeatureFetcher,
                                  final AbsFeatureFetcher absFeatureFetcher,
                                  final AbsDebugFeatureFetcher absDebugFeatureFetcher,
                                  final DeveloperHooks developerHooks) {
        mSsnapFeatureFetcher = ssnapFeatureFetcher;
        mAbsFeatureFetcher = absFeatureFetcher;
        mAbsDebugFeatureFetcher = absDebugFeatureFetcher;
        mDeveloperHooks = developerHooks;
    }

    /**
     * The three fetchers are returned under one type, so the result is the raw FeatureFetcher.
     * Callers make unchecked calls with their profile and manifest types.
     */
    @SuppressWarnings("rawtypes")
    public FeatureFetcher getFeatureFetcher(final FeatureProfile featureProfile) {
        // Both conditions must hold. A plain FeatureProfile, or an AbsFeatureProfile whose config
        // is null, falls through to the SSNAP fetcher.
        if (featureProfile instanceof AbsFeatureProfile
                && ((AbsFeatureProfile) featureProfile).getAbsFeatureConfig() != null) {
            return mDeveloperHooks.isDebugBuild() ? mAbsDebugFeatureFetcher : mAbsFeatureFetcher;
        }
        return mSsnapFeatureFetcher;
    }

    /**
     * Always the SSNAP fetcher, whatever the profile or build type.
     */
    public SsnapFeatureFetcher getSsnapFeatureFetcher() {
        return mSsnapFeatureFetcher;
    }

    public AbsFeatureFetcher getAbsFeatureFetcher() {
        return mAbsFeatureFetcher;
    }
}
