package com.amazon.mas.cache.util;

import android.util.Log;

import com.amazon.mas.cache.Cache;

import java.util.concurrent.Callable;

/**
 * Provides a series of standard operations for performing operations against a cache.
 */
public final class CacheUtil 
{

    /**
     * Performs a pass thru cache operation for the specified Cache, key and Callable.
     * Basically this attempts to return the value from the cache if it exists, otherwise
     * it calls into the callable to retrieve the value and then cache that value.
     * @param cache - non null Cache
     * @param key - non null key
     * @param callableValue - non null callable value
     * @return value matching the key from the cache, or null if the callable or caching failed
     */
    public static <T> T passThruCache(final Cache cache, final String key, final Callable<T> callableValue) 
    {
        T value = null;

        // containsKey drops expired entries first, so get usually finds a live value. It can still
        // return null if the entry goes between the two calls.
        if(cache.containsKey(key)) 
        {
            value = (T) cache.get(key);
        } 
        else 
        {
            try 
            {
                value = callableValue.call();
                // A null result is passed to put, which in the caches here removes the key, so the
                // callable runs again on the next lookup.
                cache.put(key, value);
            }
            catch (Throwable t) 
            {
                // Any Throwable, including Errors, is logged and turned into null, and nothing is
                // cached.
                Log.d("CacheUtil", "Error executing callable for (" + key + ") : " + t.getMessage(), t);
                value = null;
            }
        }

        return value;
    }

}
