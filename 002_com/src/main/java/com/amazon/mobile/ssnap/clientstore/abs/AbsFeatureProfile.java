package com.amazon.mobile.ssnap.clientstore.abs;

import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;

import javax.annotation.Nullable;

/**
 * A {@link com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile} with an optional
 * {@link AbsFeatureConfig}.
 */
public interface AbsFeatureProfile extends FeatureProfile {
    /**
     * May be null, so callers must handle a profile with no ABS config.
     */
    @Nullable
    AbsFeatureConfig getAbsFeatureConfig();
}
