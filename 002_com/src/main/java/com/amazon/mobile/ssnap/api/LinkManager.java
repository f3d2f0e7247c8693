package com.amazon.mobile.ssnap.api;

import android.net.Uri;

import javax.annotation.Nullable;

/**
 * Resolves links to the SSNAP features that handle them.
 */
public interface LinkManager {

    /**
     * @return whether a feature handles the given deep link.
     */
    boolean canHandleDeepLink(Uri uri);

    /**
     * @return whether a feature handles the given intercepted link.
     */
    boolean canHandleInterceptedLink(Uri uri);

    /**
     * @return the name of the feature that handles the link, or null when none does.
     */
    @Nullable
    String getFeatureNameFromUri(Uri uri);
}
