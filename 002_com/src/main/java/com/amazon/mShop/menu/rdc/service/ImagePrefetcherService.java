package com.amazon.mShop.menu.rdc.service;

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
}
