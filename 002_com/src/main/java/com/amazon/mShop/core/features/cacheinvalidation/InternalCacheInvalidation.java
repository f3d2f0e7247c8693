package com.amazon.mShop.core.features.cacheinvalidation;

import androidx.annotation.Keep;

/**
 * This class has the APIs that are supposed to be consumed by classes
 * outside but internal to the feature
 */
@Keep
public interface InternalCacheInvalidation {
    /**
     * Starts the flow of Cache Invalidation Manager Class
     */
    void initiateObserver();

    /**
     * if the observer needs to be triggered right after app completely initializes,
     * This API needs to be called
     */
    @Keep
    void forceInitialization();

    /**
     * This method triggers the Client Side feature flow and clear the registry
     * @param eventId id of the invalidation event whose URL patterns are used
     */
    void clearClientCache(final String eventId);

    /**
     * Clear all Cache Invalidation registry data
     */
    void clearCacheRegistry();
}
