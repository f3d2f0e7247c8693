package com.amazon.mas.cache;

import android.util.Log;

import com.amazon.mas.cache.impl.HardInMemoryTTLCache;
import com.amazon.mas.cache.impl.HybridCache;
import com.amazon.mas.cache.impl.InMemoryCache;
import com.amazon.mas.cache.impl.InMemoryTTLCache;
import com.amazon.mas.cache.impl.NoOpCache;

/**
 * This class is responsible to create and return a Cache object depending on the cache type value passed to it. 
 * Example:
 * 
 *  Cache cache = CacheFactory.getCache(CacheType.DATA_STORE_BACKED_CACHE);
 *  
 * Getting the Cache object using the above API returns a single shared cache instance,
 * which is created with the cache type of the first request.
 * 
 * All cache implementations can be used from the same factory.
 * 
 * Following cache types are added to the factory:
 * CacheType.NO_OP             -          no op
 * CacheType.IN_MEMORY         -          memory                       (no expiration)
 * CacheType.IN_MEMORY_TTL     -          memory+time to live          (soft references, expiration)
 * CacheType.HARD_IN_MEMORY_TTL  -        memory+time to live + hard  (strong references, expiration)
 * CacheType.DATA_STORE_BACKED_CACHE   -  data store + memory + time to live  (persists across app restarts)
 * 
 */
public class CacheFactory 
{
    
    /** This specifies the different cache types that are supported by this factory */
    public enum CacheType
    {
        /**
         * Each toString returns the same text as name(), so a renamed constant needs its string
         * changed too.
         */
        NO_OP
        {
            @Override
            public String toString()
            {
                return "NO_OP";
            }
        },
        IN_MEMORY
        {
            @Override
            public String toString()
            {
                return "IN_MEMORY";
            }
        },
        IN_MEMORY_TTL
        {
            @Override
            public String toString()
            {
                return "IN_MEMORY_TTL";
            }
        },
        HARD_IN_MEMORY_TTL
        {
            @Override
            public String toString()
            {
                return "HARD_IN_MEMORY_TTL";
            }
        },
        DATA_STORE_BACKED_CACHE
        {
            @Override
            public String toString()
            {
                return "DATA_STORE_BACKED_CACHE";
            }
        }
    }

    /**
     * One cache is shared by every caller, whatever type they request later.
     */
    private static Cache _cache;

    
    /**
     * Constructor.
     */
    private CacheFactory()
    {
    }
    
    /**
     * Factory method. Returns the shared cache, creating it from the passed cache type on first use.
     * @param cacheType cache type
     * @return cache object implementation
     */
    public static synchronized Cache getCache(CacheType cacheType)
    {
        // Checked first, so a null type fails even after the shared cache exists.
        if(cacheType == null)
        {
            throw new IllegalArgumentException("Invalid cache type.");
        }
        
        // Only the first call's type decides the implementation. Later calls get that same
        // instance back and their type is ignored.
        if(_cache == null)
        {
            switch(cacheType)
            {
                case NO_OP:
                    _cache = new NoOpCache(); 
                    break;
                case IN_MEMORY:
                    _cache = new InMemoryCache();
                    break;
                case IN_MEMORY_TTL:
                    _cache = new InMemoryTTLCache();
                    break;
                case HARD_IN_MEMORY_TTL:
                    _cache = new HardInMemoryTTLCache();
                    break;
                case DATA_STORE_BACKED_CACHE:
                    // The data-store-backed type maps to HybridCache, which also writes entries to
                    // a persistent map.
                    _cache = new HybridCache();
                    break;
                // Reached only by a constant added to CacheType without a matching case here.
                default:
                    Log.e("CacheFactory", "Invalid cache type.");
                    throw new IllegalArgumentException("Invalid cache type.");
            }
        }
        
        return _cache;
    }
   
}
