package com.amazon.mobile.ssnap.clientstore.featureintegration;

import android.net.Uri;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

/**
 * Holds the mapping from a feature name to the combined base URL hosting static assets for a given feature.
 */
public class FeatureProfile {

    private final String mName;
    private final Uri mBaseCDN;

    /**
     * The name must be non-empty, or an IllegalArgumentException is thrown. baseCDN is not checked
     * and may be null.
     */
    public FeatureProfile(String name, Uri baseCDN) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(name), "Feature name must not be null or empty");
        mName = name;
        mBaseCDN = baseCDN;
    }

    /**
     * @return the name for the feature
     */
    public String getName() {
        return mName;
    }

    /**
     * @return the baseURL for the feature
     */
    public Uri getBaseCDN() {
        return mBaseCDN;
    }

    /**
     * hashCode and equals both use the name and the base URI. Two profiles are equal only when
     * both match, and a null URI is allowed.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(mName, mBaseCDN);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof FeatureProfile)) {
            return false;
        }

        FeatureProfile other = (FeatureProfile) object;
        return Objects.equal(mName, other.mName)
                && Objects.equal(mBaseCDN, other.mBaseCDN);
    }
}
