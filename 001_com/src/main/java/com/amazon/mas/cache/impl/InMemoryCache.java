package com.amazon.mas.cache.impl;

import com.amazon.mas.cache.Cache;

import java.lang.ref.ReferenceQueue;
import java.util.Collections;
import java.util.Map;

/**
 * In memory cache implementation. Uses soft references so the items will be garbage collected. 
 * Eviction according to an LRU policy. 
 * 
 *  NOTE: Cache's contents will be cleared on application restart.
 */
public class InMemoryCache implements Cache
{
    /** The capacity which specifies how many entries this cache can hold */
    private static final int DEFAULT_CAPACITY = 100;

    /**
     * Values sit behind soft references, so the collector may clear them under memory pressure.
     * The LRU map also caps entries at DEFAULT_CAPACITY.
     */
    private final Map<String, KeyedReference<Object>> map;

    /**
     * Cleared references are enqueued here and purged from the map at the start of every public
     * method.
     */
    private final ReferenceQueue<Object> referenceQueue;

    /**
     * Constructor.
     */
    public InMemoryCache()
    {
        map = Collections.synchronizedMap(new SimpleLRUMap<String, KeyedReference<Object>>(DEFAULT_CAPACITY));
        referenceQueue = new ReferenceQueue<Object>();
    }

    /**
     * Indicates whether cache contains an object with the specified key.
     * @param key specified key
     * @return true if contains an object for the specified key, false otherwise.
     */
    public boolean containsKey(final String key)
    {
        processReferenceQueue();
        return map.containsKey(key);
    }

    /**
     * Stores the object in cache with a given key.
     * If the object with a specified key is already present in cache, it will be overwritten.
     * If the object is a null value, it will be removed from cache.
     * 
     * @param key of the object
     * @param instance an object which should be stored in the cache
     */
    public void put(final String key, final Object instance)
    {
        processReferenceQueue();

        if (instance == null)
        {
            map.remove(key);
        }
        else
        {
            // Registering with referenceQueue lets the key be found again once the value is
            // collected.
            final KeyedReference<Object> ref = new KeyedReference<Object>(key, instance, referenceQueue);
            map.put(key, ref);
        }
    }

    /**
     * Returns object with a given key from cache.
     * @param key of the object that is stored in cache
     * @return object corresponding to key, or null if such object was not found in cache.
     */
    public Object get(final String key)
    {
        processReferenceQueue();

        KeyedReference<Object> ref = map.get(key);
        // A cleared reference still present in the map yields null, the same as a missing key.
        return ref != null ? ref.get() : null;
    }

    public void cleanup()
    {
        processReferenceQueue();
        map.clear();
    }

    /**
     * Clean up the elements from the map whose values have been garbage collected.
     */
    protected void processReferenceQueue()
    {
        KeyedReference<Object> ref;
        // The cast holds because only KeyedReferences are registered with this queue.
        while ((ref = (KeyedReference<Object>)referenceQueue.poll()) != null)
        {
            map.remove(ref.getKey());
        }
    }
}
