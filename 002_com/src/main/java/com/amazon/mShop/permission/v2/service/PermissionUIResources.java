package com.amazon.mShop.permission.v2.service;

/**
 * The texts that the permission prompt shows: the name of the feature that asks, and why.
 */
public class PermissionUIResources {

    private final String mFeatureName;
    private final String mDescription;

    public PermissionUIResources(final String featureName, final String description) {
        mFeatureName = featureName;
        mDescription = description;
    }

    public String getFeatureName() {
        return mFeatureName;
    }

    public String getDescription() {
        return mDescription;
    }
}
