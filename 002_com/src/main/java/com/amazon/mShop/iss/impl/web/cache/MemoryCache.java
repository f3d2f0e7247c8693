package com.amazon.mShop.iss.impl.web.cache;

import android.net.Uri;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class represents MemoryCache for non-persistent storage
 */
public class MemoryCache {
    /**
     * Keys are stored URI-decoded, so the encoded and decoded forms of one url share an entry.
     */
    private Map<String, ResourceResponseImpl> webviewCache;

    public MemoryCache() {
        initCache();
    }

    /**
     * Retrieves a ResourceResponseImpl from the memory storage based on a particular resource key
     *
     * @param resourceKey key to retrieve ResourceResponseImpl
     * @return The retrieved ResourceResponseImpl
     */
    public ResourceResponseImpl retrieve(final String resourceKey) {
        // Never returns null; a miss yields the empty instance.
        final ResourceResponseImpl blankResponse = ResourceResponseImpl.getEmptyInstance();
        return Optional.ofNullable(
                getCache().get(Uri.decode(resourceKey)))
                .orElse(blankResponse);
    }

    /**
     * Compare a new ResourceResponse to an existing cached entry and cache the new one if newer
     *
     * @param resourceKey key to store the response under
     * @param newCachedResponse response to cache
     */
    public void store(final String resourceKey, final ResourceResponseImpl newCachedResponse) {
        // Only a strictly newer timestamp replaces an entry; an equal timestamp keeps the old one.
        // On a miss, the comparison is against the empty instance's timestamp.
        final ResourceResponseImpl originalCachedResponse = retrieve(resourceKey);

        if (newCachedResponse.getTimeStamp() > originalCachedResponse.getTimeStamp()) {
            getCache().put(Uri.decode(resourceKey), newCachedResponse);
        }
    }

    /**
     * Creates a new webviewcache if one doesn't already exist.
     *
     * @return Set of Key, ResourceResponse values.
     */
    private Map<String, ResourceResponseImpl> getCache() {
        if (webviewCache == null) {
            initCache();
        }
        return webviewCache;
    }

    private void initCache() {
        // 28 is only the initial capacity; the map grows past it.
        webviewCache = new ConcurrentHashMap<>(28);
    }
}
