package com.amazon.mShop.iss.api.web.cache;

import android.net.Uri;

/**
 * Lookup side of the web resource cache. Callers check the allow list separately from retrieving a
 * response by url.
 */
public interface PreloadHelper {
    /**
     * Checks if a uri is supported for cache.
     *
     * @param uri The uri to check.
     * @return {@code true} if that uri is able to be cached and {@code false} if not.
     */
    boolean isUriCacheAllowListed(Uri uri);

    /**
     * Returns a resource response stored based on the resource url passed into this function.
     *
     * @param mUrl The resource url.
     * @return The associated ResourceResponse.
     */
    ResourceResponse retrieve(String mUrl);
}
