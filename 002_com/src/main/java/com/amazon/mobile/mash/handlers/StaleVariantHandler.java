package com.amazon.mobile.mash.handlers;

import android.webkit.WebResourceResponse;

import org.apache.cordova.LOG;

/**
 * Used to handle stale MASH assets requests.
 * {@link LocalLoadHelper#shouldFixStaleVariant(String)}
 */
public class StaleVariantHandler extends WebResourceHandler {
    private static final String TAG = "StaleVariantHandler";

    /**
     * Load hot fix MASH asset from UrlWebviewPackage.
     * @see LocalLoadHelper#getDefaulAssetResource()
     *
     * @param uwp The UrlWebviewPackage.
     * @return The hot fix MASH asset as webResourceResponse.
     */
    @Override
    WebResourceResponse handlePackage(final UrlWebviewPackage uwp) {
        // The url is only logged. Every matched request receives the same default script.
        LOG.v(TAG, "MASH is fixing stale variant for: " + uwp.getUrl());
        return LocalLoadHelper.getDefaulAssetResource();
    }

    /**
     * Should hot fix MASH if url fetches stale MASH variant.
     * @see LocalLoadHelper#shouldFixStaleVariant(String)
     *
     * @param uwp The UrlWebviewPackage.
     * @return true if should hot fix MASH asset.
     */
    @Override
    boolean shouldHandlePackage(final UrlWebviewPackage uwp) {
        // A null url throws NullPointerException inside this check.
        if (LocalLoadHelper.shouldFixStaleVariant(uwp.getUrl())) {
            return true;
        }
        return false;
    }
}
