package com.amazon.mas.cache.impl;

import com.amazon.mas.cache.Cache;
import com.amazon.mas.cache.util.CacheUtil;
import com.amazon.mas.mobile.datamanager.DataManagerFactory;
import com.amazon.mas.mobile.datamanager.MapValue;
import com.amazon.mas.mobile.datamanager.PersistentMap;

import java.util.concurrent.Callable;

/**
 *  Hybrid cache implementation which stores its contents in memory and in persistent datastore.
 *  
 *  NOTE: Cache's contents will be saved across application life-cycles.
 */
public class HybridCache implements Cache
{
    private final InMemoryTTLCache inMemoryCache;

    private final PersistentMap persistentMap;

    /**
     * Constructor.
     */
    public HybridCache()
    {
        // The memory tier holds up to 100 entries for 1800000 ms (30 minutes). Values read back
        // from the persistent map are not time-checked here.
        inMemoryCache = new InMemoryTTLCache(100, 1800000);
        persistentMap = DataManagerFactory.create(2, "HybridCache").createMap("HybridCache");
    }

    public boolean containsKey(final String key)
    {
        boolean isInMemoryCache = inMemoryCache.containsKey(key);

        /*
         * The result should show true if the key exists in either cache.
         */
        return (isInMemoryCache ? true : persistentMap.containsKey(key));
    }

    public Object get(final String key)
    {
        // A memory miss or an expired entry loads from the persistent map and copies the value
        // into memory. A null load is not kept in memory.
        return CacheUtil.passThruCache(inMemoryCache, key, new Callable<Object>()
        {
            @Override
            public Object call() throws Exception {
                return persistentMap.get(key);
            }
        });
    }

    /**
     * Both tiers are written, so a value evicted from memory can still be read back from the
     * persistent map.
     */
    public void put(final String key, final Object instance)
    {
        // Put the object into the memory cache. If the object is null then remove it from the memory cache.
        inMemoryCache.put(key, instance);

        // Put the object into the persistent cache. If the object is null then remove it from the persistent cache.
        if (null == instance)
        {
            persistentMap.remove(key);
        }
        else
        {
            persistentMap.put(key, new MapValue(instance));
        }
    }

    public void cleanup()
    {
        // Both tiers are cleared; clearing only memory would let get reload old values from the
        // persistent map.
        inMemoryCache.cleanup();
        persistentMap.clear();
    }

}
