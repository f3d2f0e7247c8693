package com.amazon.ansel.fetch.cache;

/**
 * Factory interface to create ResourceCache instances.
 */
public interface ResourceCacheFactory<K, V> {
    /**
     * Create a ResourceCache.
     * @param listener a ResourceCacheListener that will be notified of cache events.
     * @return a ResourceCache instance.
     */
    public ResourceCache<K, V> getCache(ResourceCacheListener<K, V> listener);
}
