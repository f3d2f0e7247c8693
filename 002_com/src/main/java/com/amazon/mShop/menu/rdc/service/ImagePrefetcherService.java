package com.amazon.mShop.menu.rdc.service;

import com.squareup.picasso.Target;

/**
 * The cacheKey is chosen by the caller and need not derive from the url.
 */
public interface ImagePrefetcherService {
    /**
     * Checks for a cached image and prefetches it for items that use client-side images.
     * @param url remote location of the image
     * @param cacheKey arbitrary cache key to use for storing a resource.
     */
    boolean checkForCachedImageAndPrefetch(String url, String cacheKey);

    /**
     * Loads the image at the url and hands it to the target once it is ready.
     * @param url remote location of the image
     * @param target receives the loaded bitmap, or the failure
     */
    void getImageDrawable(String url, Target target);
}
