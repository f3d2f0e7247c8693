package com.amazon.mShop.web;

import android.net.Uri;

import com.amazon.core.services.cacheinvalidation.CacheInvalidation;
import com.amazon.platform.service.ShopKitProvider;

/**
 * Interception class that is used to rewrite the URI for cache invalidation.
 * Returns the URI unchanged if it is already tagged or the service does not manipulate it.
 */
public class CacheInvalidationWebViewInterception {

    public Uri processUriForInvalidation(Uri uri) {
        // Already tagged URIs are returned untouched so they are not manipulated a second time.
        if (uri.toString().contains("ci_tag")) {
            return uri;
        }
        CacheInvalidation cacheInvalidationService = ShopKitProvider.getService(CacheInvalidation.class);
        Uri manipulatedUri = cacheInvalidationService.shouldManipulateUri(uri) ?
                cacheInvalidationService.manipulateUri(uri) : uri;

        // A null result from the service falls back to the original URI.
        return manipulatedUri != null ? manipulatedUri : uri;
    }
}
