package com.amazon.venezia.features;

/**
 * The app store's optional features and whether this build has each: SNUFFY, the store's lighter
 * form, which hides the account and version settings; MCB, billing through the mobile carrier. This
 * build has neither.
 */
public enum AppstoreFeature {
    SNUFFY(false),
    MCB(false);

    private final boolean enabled;

    AppstoreFeature(final boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
