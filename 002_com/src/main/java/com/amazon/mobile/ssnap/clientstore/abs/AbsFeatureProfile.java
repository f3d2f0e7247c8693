/*
 * FeatureProfile base that subclasses extend to supply an optional ABS config; the name and base
 * CDN URI go straight to the parent.
 */
package com.amazon.mobile.ssnap.clientstore.abs;

import android.net.Uri;

import com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile;

import javax.annotation.Nullable;

/**
 * A {@link com.amazon.mobile.ssnap.clientstore.featureintegration.FeatureProfile} with an optional
 * {@link AbsFeatureConfig}.
 */
public abstract class AbsFeatureProfile extends FeatureProfile {

    public AbsFeatureProfile(String name, Uri baseCDN) {
        super(name, baseCDN);
    }

    @Nullable
    public abstract AbsFeatureConfig getAbsFeatureConfig();
}
